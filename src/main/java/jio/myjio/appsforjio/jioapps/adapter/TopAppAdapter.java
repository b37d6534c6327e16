/*
 * Shows a list of ads from the ad SDK as app rows with an image, title and description taken from
 * each ad. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to
 * inflateViewHolder and bindAd. Binding reports an impression and tapping a row reports a click,
 * both through the API object held by the owning fragment. The ad list, fragment and activity are
 * shared by the adapter and every holder.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appnext.appnextsdk.API.AppnextAd;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.fragment.TrendFragment;

public class TopAppAdapter extends RecyclerView.Adapter {

    private TrendFragment fragment;

    private MainActivity activity;

    private ArrayList<AppnextAd> ads;

    public TopAppAdapter(TrendFragment fragment, ArrayList<AppnextAd> ads) {
        this.ads = ads;
        this.fragment = fragment;
        // The fragment must be attached to a MainActivity when the adapter is built; the activity
        // is then used to inflate rows.
        this.activity = (MainActivity) fragment.getActivity();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAd((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false);

        return new ViewHolder(v);

    }

    public void bindAd(ViewHolder holder, int position) {

        // An exception at any step ends binding there, so later steps, including the impression
        // report, are skipped for that row.
        try {

            AppnextAd ad = ads.get(position);

            // The accent-light colour fills the image view until Glide finishes loading the ad's
            // image URL.
            Glide.with(fragment).load(ad.getImageURL()).placeholder(R.color.colorAccentLight).into(holder.imageLogo);
            holder.textName.setText(ad.getAdTitle());
            holder.textDesc.setText(ad.getAdDescription());

            // Reported on every bind, so a row scrolled away and back reports the same ad again.
            fragment.getAppnextApi().adImpression(ad);

        } catch (Exception ignored) {

        }

    }

    @Override
    public int getItemCount() {
        // A null ad list counts as zero rows.
        return ads != null ? ads.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_logo)
        ImageView imageLogo;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_desc)
        TextView textDesc;
        @BindView(R.id.button_action)
        Button buttonInstall;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // getLayoutPosition picks the ad for the row as it is now; a position
                        // outside the list throws and is caught and logged below.
                        AppnextAd ad = ads.get(getLayoutPosition());

                        if (ad != null) {
                            // The click is reported only for a non-null ad, through the same API
                            // object that received the impression.
                            fragment.getAppnextApi().adClicked(ad);
                        }

                    } catch (Exception e) {
                        Log.d("TopAPp", "e " + e.getMessage());
                    }

                }
            });
        }
    }
}
