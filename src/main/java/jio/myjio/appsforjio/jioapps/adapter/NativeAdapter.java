/*
 * Shows a list of ads from the ad SDK as app rows with an icon, name and one fixed description
 * string. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to
 * inflateViewHolder and bindApp. Binding loads the icon with Glide and records an impression for
 * that ad; tapping a row hands the ad its click with the hosting MainActivity. The ad list,
 * fragment and activity are shared by the adapter and every holder.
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

import com.adsdk.core.ads.Ad;
import com.bumptech.glide.Glide;

import java.util.List;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.fragment.HomeFragment;

public class NativeAdapter extends RecyclerView.Adapter {

    private HomeFragment fragment;

    private MainActivity activity;

    private List<Ad> apps;

    /**
     * Read once in the constructor from R.string.native_desc and shown as the description of every
     * row.
     */
    private String description;

    public NativeAdapter(HomeFragment fragment, List<Ad> apps) {
        this.apps = apps;
        this.fragment = fragment;
        // The fragment must be attached to a MainActivity when the adapter is built, otherwise
        // this cast throws.
        this.activity = (MainActivity) fragment.getActivity();
        description = fragment.getString(R.string.native_desc);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApp((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false);

        return new ViewHolder(v);

    }

    public void bindApp(ViewHolder holder, int position) {

        // An exception at any step ends binding there, so later steps, including the impression,
        // are skipped for that row.
        try {

            String img = "";

            Ad app = apps.get(position);

            // the last asset of type "Icon" supplies the logo URL
            for (Ad.AdAsset asset : app.assets) {
                // For assets of types Image, Icon(url a), Icon(url b) the loop ends with img = b;
                // with no Icon asset img stays the empty string.
                img = asset.mediaType.equalsIgnoreCase("Icon") ? asset.url : img;
            }

            Glide.with(fragment).load(img).placeholder(R.color.colorAccentLight).into(holder.imageLogo);
            holder.textName.setText(app.name);
            holder.textDesc.setText(description);

            // Called on every bind after the views are filled, so a row scrolled away and back
            // records another impression.
            app.trackImpression();

        } catch (Exception ignored) {

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return apps != null ? apps.size() : 0;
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

                        // getLayoutPosition finds the ad for the row as it is now; a position
                        // outside the list throws and is caught and logged below.
                        Ad app = apps.get(getLayoutPosition());

                        if (app != null) {
                            app.handleClick(activity);
                        }

                    } catch (Exception e) {
                        Log.d("TopAPp", "e " + e.getMessage());
                    }

                }
            });
        }
    }
}
