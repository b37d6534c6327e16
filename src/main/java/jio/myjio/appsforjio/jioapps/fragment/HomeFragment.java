/*
 * Builds the home screen from three vertical lists and one ad slot. Two lists are
 * FirebaseRecyclerAdapters over the database paths "w" and "o", and each row is rendered by the
 * shared bindAppItem. The third list is filled with ads that AdSdkClient fetches once it
 * initialises. Remote config picks either an AdMob native express banner or a Facebook native ad
 * for layoutAd. Two five-second CountDownTimers refresh each Firebase list until it binds its
 * first row. onDestroyView stops both timers, detaches the adapters and unbinds the views.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.adsdk.core.AdSdkClient;
import com.bumptech.glide.Glide;
import com.adsdk.core.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.adapter.NativeAdapter;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;
import jio.myjio.appsforjio.jioapps.holder.AppListHolder;
import jio.myjio.appsforjio.jioapps.model.AppItem;
import jio.myjio.appsforjio.jioapps.util.AppUtils;

public class HomeFragment extends Fragment {
    private Unbinder unbinder;

    @BindString(R.string.googl)
    String googl;
    @BindView(R.id.list_apps)
    RecyclerView listApps;
    @BindView(R.id.list_native)
    RecyclerView listNative;
    @BindView(R.id.list_offer)
    RecyclerView listOffer;
    @BindView(R.id.layout_ad)
    FrameLayout layoutAd;
    @BindView(R.id.layout_app_inter)
    LinearLayout layoutAppInter;

    private FirebaseRecyclerAdapter<AppItem, AppListHolder> appsAdapter;
    private FirebaseRecyclerAdapter<AppItem, AppListHolder> offersAdapter;
    /**
     * Kept as a field so the init callback can call fetchAds on the same client.
     */
    private AdSdkClient nativeAdsManager;
    private NativeAdapter nativeAdapter;
    /**
     * Kept as a field so onAdLoaded can check that the callback's ad is this one.
     */
    private NativeAd fbNativeAd;
    /**
     * Stays true until the apps list binds its first row; while it is true, appsTimer keeps
     * restarting itself.
     */
    private boolean appsFirstLoad = true;
    private boolean offersFirstLoad = true;
    private CardView fbAdCard;
    /**
     * Interval equals duration, so onTick does nothing useful and onFinish fires once every 5000
     * ms. Together with the restart below, this forces a rebind of the apps list every five
     * seconds until a row has been bound.
     */
    private CountDownTimer appsTimer = new CountDownTimer(5000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Once appsFirstLoad is false, nothing restarts the timer, so the loop ends here.
            if (appsFirstLoad) {
                if (appsAdapter != null)
                    appsAdapter.notifyDataSetChanged();
                // Restarts from inside onFinish; the field is already assigned by the time the
                // timer first fires.
                appsTimer.start();
            }
        }
    };
    /**
     * Same retry loop for offers.
     */
    private CountDownTimer offersTimer = new CountDownTimer(5000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (offersFirstLoad) {
                if (offersAdapter != null)
                    offersAdapter.notifyDataSetChanged();
                offersTimer.start();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Exactly one ad path runs per view creation; each one only touches layoutAd if its ad
        // loads.
        if (RemoteConfig.getInstance().isAdmobList()) {
            setupAdmobBanner();
        } else {
            setupFacebookAd();
        }

        // The timers start before the adapters exist, and the null checks in their onFinish allow
        // for that.
        appsTimer.start();
        offersTimer.start();
        setupAppsList();
        setupNativeList();
        setupOffersList();

        return view;
    }

    private void setupAppsList() {
        listApps.setNestedScrollingEnabled(false);
        listApps.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listApps.setHasFixedSize(true);

        // Listens on database path "w". Each child maps to AppItem, whose IgnoreExtraProperties
        // skips unknown keys, and is shown with the item_app layout.
        appsAdapter = new FirebaseRecyclerAdapter<AppItem, AppListHolder>(AppItem.class, R.layout.item_app, AppListHolder.class, FirebaseDatabase.getInstance().getReference("w")) {
            @Override
            protected void populateViewHolder(AppListHolder viewHolder, AppItem model, int position) {
                try {
                    bindAppItem(HomeFragment.this, googl, viewHolder, model);
                    if (appsFirstLoad) {
                        // The list has shown data, so the refresh timer is no longer needed
                        appsTimer.cancel();
                        appsFirstLoad = false;
                    }
                } catch (Exception e) {
                    // A failure while binding one row is logged and that row is left as it was, so
                    // one bad item does not stop the rest of the list.
                    Log.d("HomeFragment", "Exception " + e.getMessage());
                }
            }
        };

        listApps.setAdapter(appsAdapter);
    }

    private void setupOffersList() {
        listOffer.setNestedScrollingEnabled(false);
        listOffer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listOffer.setHasFixedSize(true);

        // Same setup as the apps list but on path "o", with its own first-load flag and timer.
        offersAdapter = new FirebaseRecyclerAdapter<AppItem, AppListHolder>(AppItem.class, R.layout.item_app, AppListHolder.class, FirebaseDatabase.getInstance().getReference("o")) {
            @Override
            protected void populateViewHolder(AppListHolder viewHolder, AppItem model, int position) {
                try {
                    bindAppItem(HomeFragment.this, googl, viewHolder, model);
                    if (offersFirstLoad) {
                        // Stops the offers retry loop on the first successful bind; later rows
                        // skip this block.
                        offersTimer.cancel();
                        offersFirstLoad = false;
                    }
                } catch (Exception e) {
                    Log.d("HomeFragment", "Exception " + e.getMessage());
                }
            }
        };

        listOffer.setAdapter(offersAdapter);
    }

    private void setupNativeList() {
        listNative.setNestedScrollingEnabled(false);
        listNative.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listNative.setHasFixedSize(true);

        // listNative gets an adapter only after the SDK fetch succeeds; until then, or after any
        // failure, it has none.
        setupSdkNativeAds();
    }

    /**
     * The logo address is the googl string followed by the item's i value. ListFragment binds its
     * rows through this too.
     */
    static void bindAppItem(final Fragment fragment, String googl, AppListHolder holder, final AppItem item) {
        // Glide loads asynchronously and shows the colorAccentLight colour until the image
        // arrives.
        Glide.with(fragment.getActivity())
                .load(googl + item.i)
                .placeholder(R.color.colorAccentLight)
                .into(holder.imageLogo);

        holder.textName.setText(item.n);
        holder.textDesc.setText(item.d);
        // The listener captures item, so a recycled holder opens the link of the item it was last
        // bound to.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m decides the target. 1 opens u unchanged; 2 opens the remote getAsm value
                // followed by u; 3 fills u into the getOt template and appends the device id. Any
                // other value, including the default 0, passes u to AppUtils.openInApp.
                switch (item.m) {
                    case 1:
                        AppUtils.openLink(fragment.getActivity(), item.u);
                        break;
                    case 2:
                        AppUtils.openLink(fragment.getActivity(), RemoteConfig.getInstance().getAsm() + item.u);
                        break;
                    case 3:
                        // String.replace swaps every "xx", not just the first; for example
                        // template "a?p=xx&d=" with u "7" yields "a?p=7&d=" followed by the device
                        // id.
                        AppUtils.openLink(fragment.getActivity(), RemoteConfig.getInstance().getOt().replace("xx", item.u) + AppUtils.getDeviceId(fragment.getActivity()));
                        break;

                    default:
                        AppUtils.openInApp(fragment.getActivity(), item.u);
                        break;
                }
            }
        });
    }

    private void setupAdmobBanner() {
        int adHeight = 100;
        // Height is 100 dp, or 130 dp when the device_type resource is 200.
        if (getResources().getInteger(R.integer.device_type) == 200) adHeight = 130;

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("05614F2A2C1141DDC278635CFCBA6B0D")
                .build();

        final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
        adView.setAdUnitId(RemoteConfig.getInstance().getAdmobList());
        // Width follows the current configuration; for example a 360 dp wide screen gives a 350 x
        // 100 dp ad.
        adView.setAdSize(new AdSize(getResources().getConfiguration().screenWidthDp - 10, adHeight));
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Any exception while inserting the view, such as from layoutAd after unbinding,
                // is caught and dropped.
                try {
                    layoutAd.setVisibility(View.VISIBLE);
                    layoutAd.addView(adView);
                } catch (Exception e) {
                }
            }
        });
    }

    private void setupFacebookAd() {
        fbNativeAd = new NativeAd(getActivity(), RemoteConfig.getInstance().getFbList());
        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.d("HomeFragment", "onError " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("HomeFragment", "onAdLoaded ");
                // Only the ad this fragment loaded is rendered; any other ad object reaching the
                // listener is ignored.
                if (ad == fbNativeAd) {
                    try {
                        layoutAd.setVisibility(View.VISIBLE);

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        // Reuses the app row layout so the ad looks like a list item; attachToRoot
                        // is false, so the card is added explicitly on the next step.
                        fbAdCard = (CardView) inflater.inflate(R.layout.item_app, layoutAd, false);

                        layoutAd.addView(fbAdCard);

                        ImageView fbAppLogo = fbAdCard.findViewById(R.id.image_logo);
                        TextView fbAppName = fbAdCard.findViewById(R.id.text_name);
                        TextView fbAppDesc = fbAdCard.findViewById(R.id.text_desc);
                        // The row's text_amount view is made visible to carry a "Sponsored" label.
                        TextView fbCallAction = fbAdCard.findViewById(R.id.text_amount);
                        Button actionButton = fbAdCard.findViewById(R.id.button_action);

                        actionButton.setText(fbNativeAd.getAdCallToAction());
                        fbAppName.setText(fbNativeAd.getAdTitle());
                        fbAppDesc.setText(fbNativeAd.getAdBody());
                        NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), fbAppLogo);
                        fbCallAction.setVisibility(View.VISIBLE);
                        fbCallAction.setText("Sponsored");

                        // Registering the card lets the Facebook SDK track impressions and handle
                        // clicks on it.
                        fbNativeAd.registerViewForInteraction(fbAdCard);

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.d("HomeFragment", "onAdClicked ");
            }
        });
        // Loading starts after the listener is attached, so the result reaches the callbacks
        // above.
        fbNativeAd.loadAd();
    }

    private void setupSdkNativeAds() {
        // The client is created from the native_app_id string and the device id from AppUtils.
        nativeAdsManager = new AdSdkClient(getString(R.string.native_app_id), AppUtils.getDeviceId(getActivity()));
        nativeAdsManager.initialize(getActivity(), new AdSdkClient.InitListener() {
            @Override
            public void onInitSuccess(String message) {
                Log.d("HomeFragment", "SDKInitialized " + message);
                // Ads are fetched only after initialisation succeeds; on an init or fetch error, a
                // log line is the only effect.
                nativeAdsManager.fetchAds(getActivity(), new AdSdkClient.AdsListener() {
                    @Override
                    public void onFetchSuccess(List<Ad> ads) {
                        // The fetched list goes straight into a new NativeAdapter, so an empty
                        // list gives an empty section.
                        nativeAdapter = new NativeAdapter(HomeFragment.this, ads);
                        listNative.setAdapter(nativeAdapter);
                    }

                    @Override
                    public void onFetchError(String message) {
                        Log.d("HomeFragment", "fetchAdsFailed " + message);
                    }
                });
            }

            @Override
            public void onInitError(String message) {
                Log.d("HomeFragment", "SDKInitFailed " + message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();

        // The retry timers stop with the view; onCreateView starts them again.
        appsTimer.cancel();
        offersTimer.cancel();

        // cleanup detaches each adapter from the database so no more rows are pushed to a
        // destroyed view; the null checks cover adapters that were never created.
        if (appsAdapter != null)
            appsAdapter.cleanup();
        if (offersAdapter != null)
            offersAdapter.cleanup();

        super.onDestroyView();
    }
}
