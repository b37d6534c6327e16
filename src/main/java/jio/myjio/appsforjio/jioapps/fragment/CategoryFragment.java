/*
 * Shows a fixed four-column grid of categories, built from three parallel string-array resources
 * and rendered through CategoryAdapter. When remote config enables it, an AdMob native express ad
 * is also added to layoutAd. Views are bound with ButterKnife in onCreateView and released in
 * onDestroyView. The ad callback inserts its view and makes layoutAd visible only once loading
 * succeeds, so the container stays as the layout left it until then.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.adapter.CategoryAdapter;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;
import jio.myjio.appsforjio.jioapps.data.Category;

public class CategoryFragment extends Fragment {
    private Unbinder unbinder;

    @BindView(R.id.grid_category)
    RecyclerView gridCategory;
    @BindView(R.id.layout_ad)
    FrameLayout layoutAd;

    private CategoryAdapter adapter;

    static {
        // Runs once when the class loads, letting AppCompat use vector drawables from resources on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (RemoteConfig.getInstance().isCategoryAd())
            setupAd();

        gridCategory.setNestedScrollingEnabled(false);
        gridCategory.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Fixed size is valid because the category list is built once and never changes
        // afterwards.
        gridCategory.setHasFixedSize(true);

        adapter = new CategoryAdapter(1, this, loadCategories());
        gridCategory.setAdapter(adapter);

        return view;
    }

    private ArrayList<Category> loadCategories() {
        ArrayList<Category> categories = new ArrayList<>();

        String[] name = getResources().getStringArray(R.array.cat_grid_name);
        String[] img  = getResources().getStringArray(R.array.cat_grid_img);
        String[] id   = getResources().getStringArray(R.array.cat_grid_id);

        // The id array bounds the loop: name and img must be at least as long or indexing throws,
        // and any extra entries in them are ignored. color is left at 0 for every category built
        // here.
        for (int loop = 0; loop < id.length; loop++) {
            Category c = new Category();
            c.id = id[loop];
            c.name = name[loop];
            c.img = img[loop];

            categories.add(c);
        }

        return categories;
    }

    private void setupAd() {
        int adHeight = 320;
        // A device_type resource value of 200 switches to the taller 480 dp ad; every other value
        // keeps 320 dp.
        if (getResources().getInteger(R.integer.device_type) == 200) adHeight = 480;

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("05614F2A2C1141DDC278635CFCBA6B0D")
                .build();

        final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
        adView.setAdUnitId(RemoteConfig.getInstance().getAdmobCat());
        // A width of -1 is AdSize.FULL_WIDTH, so the ad spans its container.
        adView.setAdSize(new AdSize(-1, adHeight));
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Any exception while adding the view, such as from layoutAd after the view was
                // unbound, is caught and dropped.
                try {
                    layoutAd.setVisibility(View.VISIBLE);
                    layoutAd.addView(adView);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound view fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }
}
