/*
 * Launch screen that either goes straight to MainActivity or, when the Appnext splash flag is on,
 * waits for the shared Appnext interstitial to load. Without a network it shows a message and a
 * retry button, and retry repeats the network check and the load. When the ad loads, or fails
 * while the network is up, it starts MainActivity and finishes itself, so back does not return
 * here.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.ads.InterstitialProvider;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;
import jio.myjio.appsforjio.jioapps.util.AppUtils;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.button_retry)
    Button buttonRetry;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.text_notification)
    TextView textNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate for it to apply to this activity's views.
        setTheme(R.style.AppTheme_NoActionBar);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        if (RemoteConfig.getInstance().isAppnextSplashEnabled()) {
            if (AppUtils.isNetworkAvailable(this)) {
                loadAppnextAd();
            } else {
                showRetryState();
            }
        } else {
            openMainActivity();
        }
    }

    private void showRetryState() {
        // Retry state and loading state are exact opposites. Retry hides the progress bar and
        // shows the message and button; loading does the reverse.
        progressBar.setVisibility(View.GONE);
        textNotification.setVisibility(View.VISIBLE);
        buttonRetry.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        textNotification.setVisibility(View.GONE);
        buttonRetry.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.button_retry)
    public void retry() {
        if (AppUtils.isNetworkAvailable(this)) {
            loadAppnextAd();
        } else {
            showRetryState();
        }
    }

    private void loadAppnextAd() {
        showLoadingState();

        // All three calls return the same process-wide instance, so MainActivity later works with
        // this same ad.
        InterstitialProvider.getInterstitial(this).loadAd();

        InterstitialProvider.getInterstitial(this).setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                openMainActivity();
            }
        });

        InterstitialProvider.getInterstitial(this).setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // A failed load still moves on while the network is up, so an ad error never holds
                // the user here. Only a lost connection leads to the retry state.
                if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                    openMainActivity();
                } else {
                    showRetryState();
                }
            }
        });
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
