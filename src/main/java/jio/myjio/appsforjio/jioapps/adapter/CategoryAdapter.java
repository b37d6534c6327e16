/*
 * Shows a list of categories as rows or grid cells, each with a drawable looked up by name and a
 * label. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to
 * inflateViewHolder and bindCategory. Tapping a row wraps that category and opens ListActivity
 * with it, then tells the hosting MainActivity that a list was opened. The fragment, its activity
 * and the category list are shared by the adapter and every holder.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.activity.ListActivity;
import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.data.Category;
import jio.myjio.appsforjio.jioapps.fragment.CategoryFragment;

import org.parceler.Parcels;

public class CategoryAdapter extends RecyclerView.Adapter {

    private CategoryFragment fragment;

    private MainActivity activity;

    private ArrayList<Category> categories;

    /**
     * Fixed at construction and read by inflateViewHolder in place of the viewType RecyclerView
     * passes in, so every row of one adapter uses the same layout.
     */
    private int viewType;

    public CategoryAdapter(int viewType, CategoryFragment fragment, ArrayList<Category> categories) {
        this.categories = categories;
        this.fragment = fragment;
        // The fragment must already be attached to a MainActivity when the adapter is built; any
        // other host makes this cast throw ClassCastException.
        this.activity = (MainActivity) this.fragment.getActivity();
        this.viewType = viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View v;
        // 1 selects the grid layout, anything else the list layout
        if (this.viewType == 1)
            v = inflater.inflate(R.layout.grid_item_category, parent, false);

        else {
            v = inflater.inflate(R.layout.list_item_category, parent, false);
        }

        return new ViewHolder(v);

    }

    public void bindCategory(ViewHolder holder, int position) {
        Category category = categories.get(position);

        // The drawable id is resolved at bind time from the name in category.img within this app's
        // package, so a category with img "ic_music" shows R.drawable.ic_music; the name must
        // match an existing drawable.
        holder.imageLogo.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), fragment.getResources().getIdentifier(category.img,
                "drawable", fragment.getActivity().getPackageName())));
        holder.textName.setText(category.name);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Non-static so the click listener can reach the adapter's fragment, activity and categories.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_logo)
        ImageView imageLogo;
        @BindView(R.id.text_name)
        TextView textName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(fragment.getActivity(), ListActivity.class);
                        // getLayoutPosition gives the row's current position, so the tapped
                        // category is found in the shared list and passed under the key "data".
                        i.putExtra("data", Parcels.wrap(categories.get(getLayoutPosition())));
                        fragment.startActivity(i);
                        // Runs only after startActivity returns without throwing, so the activity
                        // hears of the list only when the launch was requested.
                        activity.onListOpened();
                    } catch (Exception e) {
                        // Any failure while opening the list is logged with its message and the
                        // tap has no further effect.
                        Log.d("ListActivity", "e " + e.getMessage());
                    }

                }
            });
        }
    }
}
