/*
 * Shows offers as rows built from the shared app row layout: a drawable named by the offer's icon,
 * its subtitle as the name and its link as the description. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which forward to inflateViewHolder and bindOffer. Tapping a row passes
 * that offer's label back to the owning fragment through onOfferClicked.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.data.MiscData;
import jio.myjio.appsforjio.jioapps.fragment.TrendFragment;

public class OfferAdapter extends RecyclerView.Adapter {

    private TrendFragment fragment;

    private ArrayList<MiscData> offers;

    public OfferAdapter(TrendFragment fragment, ArrayList<MiscData> offers) {
        this.offers = offers;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOffer((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the app row layout, whose text_desc field is filled here with the offer's link.
        View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_app, parent, false);

        return new ViewHolder(v);

    }

    public void bindOffer(ViewHolder holder, int position) {

        // An exception at any step ends binding there, leaving the row's remaining views as they
        // were.
        try {

            MiscData offer = offers.get(position);
            // The drawable id is looked up by the name in offer.icon within this app's package, so
            // the name must match an existing drawable.
            holder.imageLogo.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), fragment.getResources().getIdentifier(offer.icon,
                    "drawable", fragment.getActivity().getPackageName())));
            holder.textName.setText(offer.subtitle);
            holder.textDesc.setText(offer.link);
        } catch (Exception ignored) {

        }

    }

    @Override
    public int getItemCount() {
        // A null offer list counts as zero rows.
        return offers != null ? offers.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_logo)
        ImageView imageLogo;
        @BindView(R.id.text_name)
        TextView textName;
        @BindView(R.id.text_desc)
        TextView textDesc;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition picks the offer for the row as it is now, and only its
                    // label reaches the fragment.
                    fragment.onOfferClicked(offers.get(getLayoutPosition()).label);
                }
            });
        }
    }
}
