/*
 * Main tabbed screen that also runs the interstitial and exit-ad flow. onCreate starts a remote
 * config fetch and loads either an AdMob or a Facebook interstitial. It then prepares the shared
 * Appnext interstitial and the optional StartApp and Adxmi SDKs, builds the tabs and routes
 * notification extras. The exitRequested flag links a back press to the ad close callbacks: a
 * close with the flag set leads to the exit dialog, and a close without it loads the next ad. A
 * counter kept in AppPrefs and read in onResume spaces out the ads shown when the user returns to
 * this screen.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.ads.AppPrefs;
import jio.myjio.appsforjio.jioapps.ads.InterstitialProvider;
import jio.myjio.appsforjio.jioapps.adapter.TabPagerAdapter;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;
import jio.myjio.appsforjio.jioapps.data.NotificationData;
import jio.myjio.appsforjio.jioapps.fragment.CategoryFragment;
import jio.myjio.appsforjio.jioapps.fragment.HomeFragment;
import jio.myjio.appsforjio.jioapps.fragment.TrendFragment;
import jio.myjio.appsforjio.jioapps.util.AppUtils;
import jio.myjio.appsforjio.jioapps.util.NotificationMapper;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersManager;

public class MainActivity extends AppCompatActivity implements OnAdClosed, InterstitialAdListener {
    private TabPagerAdapter pagerAdapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.view_pager_main)
    ViewPager mViewPager;

    /**
     * These are static so that the static showInterstitialAd can reach them, and they outlive this
     * instance. interstitialAd is created once per process and kept, so its listener stays tied to
     * the activity that created it. The Facebook ad is replaced on every load.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static Interstitial appnextInterstitial;
    private static InterstitialAd interstitialAd;

    /**
     * Set when a back press chose to show an exit ad. The close callbacks read it to choose
     * between the exit dialog and a reload. It is saved under "is_exit" across recreation.
     */
    private boolean exitRequested;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring the flag here lets a recreated screen still end with the exit dialog when the
        // exit ad closes.
        if (savedInstanceState != null) {
            exitRequested = savedInstanceState.getBoolean("is_exit");
        }

        // The fetch is asynchronous, so the feature checks that follow in onCreate do not wait for
        // it.
        fetchRemoteConfig();

        // AdMob wins when either its interstitial or its exit ad is enabled. Facebook loads only
        // otherwise, so this step loads at most one of the two.
        if (RemoteConfig.getInstance().isAdmobInterstitialEnabled() ||
                RemoteConfig.getInstance().isAdmobExitEnabled()) {
            loadAdmobInterstitial();
        } else if (RemoteConfig.getInstance().isFacebookInterstitialEnabled()) {
            loadFacebookAd();
        }

        // The Appnext close callback is attached to this activity before any splash ad is shown.
        setupInterstitial();
        initAdSdks();

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        setupViewPager();

        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // For example, a version code of 12 against a minimum of 15 shows the non-cancelable
        // update dialog, whose button opens this app's store listing.
        if (AppUtils.getVersionCode(this) < RemoteConfig.getInstance().getMinVersionCode()) {
            showUpdateDialog();
        }

        // Starts the resume counter from 0 at launch. The first onResume then raises it to 1,
        // unless the threshold is 0 or less, in which case it shows an ad.
        AppPrefs.getInstance().setInterCount(0);
    }

    /**
     * Tabs are Top, Trending and Category in that order. The first two are optional and Category
     * is always added, so the adapter holds one to three pages.
     */
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        if (RemoteConfig.getInstance().isTopEnabled()) {
            pagerAdapter.addFragment(new HomeFragment(), getString(R.string.top));
        }

        if (RemoteConfig.getInstance().isTrendingEnabled()) {
            pagerAdapter.addFragment(new TrendFragment(), getString(R.string.trending));
        }

        pagerAdapter.addFragment(new CategoryFragment(), getString(R.string.category));

        mViewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(mViewPager);
        // A limit of 3 keeps every tab's fragment alive, because there are never more than three
        // pages.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Each SDK starts only when its remote flag is on. Otherwise startAppAd stays null, which the
     * state save and restore methods check.
     */
    private void initAdSdks() {
        if (RemoteConfig.getInstance().isStartAppEnabled()) {
            StartAppSDK.init(this, getString(R.string.start_app), false);
            StartAppAd.disableSplash();

            startAppAd = new StartAppAd(this);
            // Preloads an offer wall. getStartAppAd exposes this instance.
            startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL);
        }

        if (RemoteConfig.getInstance().isAdxmiEnabled()) {
            AdManager.getInstance(this).init(getString(R.string.adxmi_id),
                    getString(R.string.adxmi_key));
            // Paired with onAppExit in onDestroy, which runs under the same flag check.
            OffersManager.getInstance(this).onAppLaunch();
        }
    }

    public StartAppAd getStartAppAd() {
        return startAppAd;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The policy item passes the remote privacy URL as the "data" extra that WebOffersActivity
        // loads. Unknown items go to the superclass and return its result.
        if (id == R.id.action_share) {
            AppUtils.shareApp(this);
        } else if (id == R.id.action_rate_us) {
            AppUtils.openPlayStore(this, getPackageName());
        } else if (id == R.id.action_policy) {
            Intent intent = new Intent(this, WebOffersActivity.class);
            intent.putExtra("data", RemoteConfig.getInstance().getPrivacyPolicyUrl());
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * InterstitialProvider returns the process-wide Appnext instance, the same one SplashActivity
     * loaded. The close callback is reattached to this activity each time.
     */
    private void setupInterstitial() {
        appnextInterstitial = InterstitialProvider.getInterstitial(this);

        appnextInterstitial.setOnAdClosedCallback(this);

        if (RemoteConfig.getInstance().isAppnextSplashEnabled()) {
            appnextInterstitial.showAd();
        }
    }

    @Override
    public void onAdClosed() {
        // Unlike the AdMob and Facebook paths, this one shows the dialog at once and leaves
        // exitRequested set.
        if (RemoteConfig.getInstance().isAppnextExitEnabled() && exitRequested) {
            showExitDialog();
        }
    }

    /**
     * The AdMob ad and its listener are built only once per process. Later calls only request a
     * new ad.
     */
    private void loadAdmobInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(RemoteConfig.getInstance().getAdmobInterstitialId());

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After an exit ad the dialog appears 500 ms later with the flag cleared.
                    // After any other close the next ad is loaded so one is ready.
                    if (RemoteConfig.getInstance().isAdmobExitEnabled() && exitRequested) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitRequested = false;
                                showExitDialog();
                            }
                        }, 500);
                    } else {
                        loadAdmobAd();
                    }
                }
            });
        }

        loadAdmobAd();
    }

    private void loadAdmobAd() {
        // Does nothing until loadAdmobInterstitial has created the ad.
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("05614F2A2C1141DDC278635CFCBA6B0D")
                    .build();

            interstitialAd.loadAd(adRequest);
        }
    }

    private void loadFallbackAd() {
        // Runs when the user cancels the exit dialog. It reloads whichever exit network is
        // enabled, AdMob first, so a later back press can find a ready ad.
        if (RemoteConfig.getInstance().isAdmobExitEnabled()) {
            loadAdmobAd();
        } else if (RemoteConfig.getInstance().isFacebookExitEnabled()) {
            loadFacebookAd();
        }
    }

    private void loadFacebookAd() {
        // Each call builds a new ad with this activity as listener. onAdLoaded and onError below
        // do nothing, so readiness is only checked through isAdLoaded at show time.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                RemoteConfig.getInstance().getFacebookPlacementId());

        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Mirrors the AdMob close path: after an exit ad, the dialog appears 500 ms later;
        // otherwise a fresh ad is loaded.
        if (exitRequested) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitRequested = false;
                    showExitDialog();
                }
            }, 500);
        } else {
            loadFacebookAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    // Alert Dialog for app exit
    private void showExitDialog() {
        // The dialog can't be dismissed without a choice. OK finishes the activity; Cancel clears
        // the exit flag and preloads another exit ad.
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.exit_app));
        alertDialog.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });

        alertDialog.setNegativeButton(android.R.string.cancel, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitRequested = false;
                        loadFallbackAd();
                    }
                });
        alertDialog.create().show();
    }

    // Alert Dialog for app update
    private void showUpdateDialog() {
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.update_app));
        alertDialog.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AppUtils.openPlayStore(MainActivity.this, getPackageName());
                    }
                });
        alertDialog.create().show();
    }

    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // 28800 seconds is the cache expiry, so values fetched less than eight hours ago are
        // reused. A successful fetch is activated at once for later reads.
        remoteConfig.fetch(28800L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Lets a notification reach a screen that is already running. Only the new intent's extras
        // are handled, and getIntent is not updated.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Extras map to NotificationData. Type 100 opens data as a URL and type 200 opens data as
        // a store listing. Other types, a type of 0 or less, and empty data do nothing.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            NotificationData notificationData = NotificationMapper.fromBundle(bundle);
            if (notificationData != null &&
                    notificationData.type > 0) {
                switch (notificationData.type) {
                    case 100:
                        if (!TextUtils.isEmpty(notificationData.data)) {
                            AppUtils.openUrl(this, notificationData.data);
                        }

                        break;

                    case 200:
                        if (!TextUtils.isEmpty(notificationData.data)) {
                            AppUtils.openPlayStore(this, notificationData.data);
                        }

                        break;
                }
            }
        }
    }

    /**
     * Entry point for other screens. Appnext is shown whenever enabled and created, with no
     * readiness check; AdMob only when loaded; Facebook only when facebookInterstitial.isAdLoaded() is
     * true.
     */
    public static void showInterstitialAd() {
        // The order sets the priority: Appnext, then AdMob, then Facebook. At most one ad is shown
        // per call.
        if (RemoteConfig.getInstance().isAppnextInterstitialEnabled() && appnextInterstitial != null) {
            appnextInterstitial.showAd();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Called by CategoryAdapter after it opens a category list.
     */
    public void onListOpened() {
        showInterstitialAd();
    }

    private void showAdIfLoaded() {
        // Same as showInterstitialAd without Appnext. onResume is its only caller.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example with a threshold of 3: after the launch reset, the resumes that see 0, 1 and 2
        // only raise the count. The one that sees 3 shows a loaded ad and resets to 0, and the
        // reset happens even when no ad was ready.
        if (AppPrefs.getInstance().getInterCount() >= RemoteConfig.getInstance().getInterstitialThreshold()) {
            showAdIfLoaded();
            AppPrefs.getInstance().setInterCount(0);
        } else {
            AppPrefs.getInstance().incrementInterCount();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press restarts the resume counter.
        AppPrefs.getInstance().setInterCount(0);

        // Exit ads are tried in turn, and only one counts when it is enabled and ready; Appnext
        // only needs to exist. It is shown with the flag set, and its close callback opens the
        // exit dialog. If none is ready, the dialog opens now.
        if (RemoteConfig.getInstance().isAppnextExitEnabled() && appnextInterstitial != null) {
            exitRequested = true;
            appnextInterstitial.showAd();
        } else if (RemoteConfig.getInstance().isAdmobExitEnabled() && interstitialAd != null && interstitialAd.isLoaded()) {
            exitRequested = true;
            interstitialAd.show();
        } else if (RemoteConfig.getInstance().isFacebookExitEnabled() && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            exitRequested = true;
            facebookInterstitial.show();
        } else {
            exitRequested = false;
            showExitDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_exit", exitRequested);

        // StartApp is only created when enabled in the remote config
        if (startAppAd != null) {
            startAppAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // StartApp restores its state before the superclass restores the views.
        if (startAppAd != null) {
            startAppAd.onRestoreInstanceState(savedInstanceState);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Ends the Adxmi session that initAdSdks started.
        if (RemoteConfig.getInstance().isAdxmiEnabled()) {
            OffersManager.getInstance(this).onAppExit();
        }

        super.onDestroy();
    }
}
