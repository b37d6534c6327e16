/*
 * Shows one category's apps in a vertical list that follows the database. newInstance stores the
 * category id in the arguments, and onCreateView binds the views and points a
 * FirebaseRecyclerAdapter at the database child with that id. Each row is handed to
 * HomeFragment.bindAppItem together with the googl string. onDestroyView undoes both steps, so the
 * adapter lives only as long as the view.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.holder.AppListHolder;
import jio.myjio.appsforjio.jioapps.model.AppItem;

/**
 * Apps of one category, read from the database child named by the category id.
 */
public class ListFragment extends Fragment {
    private static final String ARG_CATEGORY_ID = "category_id";

    private Unbinder unbinder;

    @BindString(R.string.googl)
    String googl;
    @BindView(R.id.list_apps)
    RecyclerView listApps;

    private FirebaseRecyclerAdapter<AppItem, AppListHolder> appsAdapter;

    /**
     * The fragment must be made here, since onCreateView reads the category id back from these
     * arguments and has no default.
     */
    public static ListFragment newInstance(String categoryId) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Fills listApps and googl; the returned Unbinder is kept so onDestroyView can clear
        // listApps.
        unbinder = ButterKnife.bind(this, view);

        listApps.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        appsAdapter = new FirebaseRecyclerAdapter<AppItem, AppListHolder>(AppItem.class, R.layout.item_app, AppListHolder.class,
                FirebaseDatabase.getInstance().getReference(getArguments().getString(ARG_CATEGORY_ID))) {
            @Override
            protected void populateViewHolder(AppListHolder viewHolder, AppItem model, int position) {
                // Row binding is left to HomeFragment.bindAppItem, with this fragment and the
                // googl string passed in.
                HomeFragment.bindAppItem(ListFragment.this, googl, viewHolder, model);
            }
        };

        listApps.setAdapter(appsAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Stops the adapter listening to the database child once the view is gone.
        appsAdapter.cleanup();
        super.onDestroyView();
    }
}
