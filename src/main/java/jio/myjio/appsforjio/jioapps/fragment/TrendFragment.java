/*
 * Builds the trending tab from two lists. If remote config allows it, an AppnextAPI is made, and
 * its ads fill listTop through TopAppAdapter when they arrive. listOffer always gets an
 * OfferAdapter over rows that loadOffers builds from remote-config flags and string resources.
 * Each offer row carries one of the two labels, and onOfferClicked maps a label back to its offer
 * wall. The fragment must sit in a MainActivity, since loadOffers and onOfferClicked cast
 * getActivity() to it.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import java.util.ArrayList;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.adapter.OfferAdapter;
import jio.myjio.appsforjio.jioapps.adapter.TopAppAdapter;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;
import jio.myjio.appsforjio.jioapps.data.MiscData;

import net.adxmi.android.os.OffersManager;

/**
 * Trending tab: Appnext native apps, then one row for each offer wall that MainActivity prepared.
 */
public class TrendFragment extends Fragment {
    /**
     * The labels tie a row made in createOffer to its branch in onOfferClicked; they are compared
     * with equals.
     */
    private static final String LABEL_START_APP = "start_app";
    private static final String LABEL_ADXMI = "adxmi";

    private Unbinder unbinder;

    @BindView(R.id.list_top)
    RecyclerView listTop;
    @BindView(R.id.list_offer)
    RecyclerView listOffer;

    private AppnextAPI appnextApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trend, container, false);
        unbinder = ButterKnife.bind(this, view);

        listTop.setNestedScrollingEnabled(false);
        listTop.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listOffer.setNestedScrollingEnabled(false);
        listOffer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // When this is off, appnextApi stays null and listTop never gets an adapter.
        if (RemoteConfig.getInstance().isAnApp()) {
            loadAppnextAds();
        }

        listOffer.setAdapter(new OfferAdapter(this, loadOffers()));

        return view;
    }

    private void loadAppnextAds() {
        appnextApi = new AppnextAPI(getActivity(), RemoteConfig.getInstance().getAnApp());
        appnextApi.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                // The ads may arrive after the view is gone.
                if (listTop != null) {
                    // listTop is null here after onDestroyView, because unbinding clears it.
                    listTop.setAdapter(new TopAppAdapter(TrendFragment.this, ads));
                }
            }

            @Override
            public void onError(String error) {
                Log.d("TrendFragment", "onError " + error);
            }
        });
        // The number of ads asked for comes from remote config.
        appnextApi.loadAds(new AppnextAdRequest().setCount(RemoteConfig.getInstance().getAnCount()));
    }

    /**
     * Null when Appnext apps are disabled in remote config.
     */
    public AppnextAPI getAppnextApi() {
        return appnextApi;
    }

    /**
     * Rows come in a fixed order with the start app row first; with both flags off the list is
     * empty and listOffer shows nothing.
     */
    private ArrayList<MiscData> loadOffers() {
        ArrayList<MiscData> offers = new ArrayList<>();

        // The row is offered only when MainActivity also has an ad object, and onOfferClicked
        // later calls showAd on it without checking again.
        if (RemoteConfig.getInstance().isStartAppEnabled()
                && ((MainActivity) getActivity()).getStartAppAd() != null) {
            offers.add(createOffer(LABEL_START_APP, R.string.offer_start_app_icon,
                    R.string.offer_start_app_title, R.string.offer_start_app_link));
        }

        if (RemoteConfig.getInstance().isAdxmiEnabled()) {
            offers.add(createOffer(LABEL_ADXMI, R.string.offer_adxmi_icon,
                    R.string.offer_adxmi_title, R.string.offer_adxmi_link));
        }

        return offers;
    }

    /**
     * The three resource ids are turned into strings now, so the row holds text rather than ids.
     */
    private MiscData createOffer(String label, int icon, int subtitle, int link) {
        MiscData offer = new MiscData();
        offer.label = label;
        offer.icon = getString(icon);
        offer.subtitle = getString(subtitle);
        offer.link = getString(link);
        return offer;
    }

    /**
     * Any label other than the two constants, null included, does nothing.
     */
    public void onOfferClicked(String label) {
        if (LABEL_START_APP.equals(label)) {
            ((MainActivity) getActivity()).getStartAppAd().showAd();
        } else if (LABEL_ADXMI.equals(label)) {
            OffersManager.getInstance(getActivity()).showOffersWall();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears listTop and listOffer; appnextApi is kept.
        unbinder.unbind();
        super.onDestroyView();
    }
}
