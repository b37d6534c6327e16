/*
 * Holds the four views of one app row, which ButterKnife finds when the holder is built.
 */
package jio.myjio.appsforjio.jioapps.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jio.myjio.appsforjio.jioapps.R;

/**
 * Row of an AppItem list. FirebaseRecyclerAdapter creates it by reflection through the public
 * (View) constructor.
 */
public class AppListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_logo)
    public ImageView imageLogo;
    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.text_desc)
    public TextView textDesc;
    @BindView(R.id.layout_item)
    public LinearLayout layoutItem;

    public AppListHolder(View view) {
        super(view);
        // No Unbinder is kept, so the fields stay set for as long as the holder exists.
        ButterKnife.bind(this, view);
    }
}
