// Plain stand-in for the Appnext SDK's Interstitial: no network; loading succeeds on the main looper,
// showing reports it closed (posted). Callbacks are read at delivery time.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final InterstitialConfig config;
    private OnAdClosed onAdClosed;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private boolean loaded;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        this.placementId = placementId;
        this.config = config;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (onAdLoaded != null) onAdLoaded.adLoaded();
            }
        });
    }

    /**
     * Posts only the closed callback, whether or not an ad was loaded, and nothing appears on
     * screen, unlike the SDK, which displays the ad first.
     */
    public void showAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                if (onAdClosed != null) onAdClosed.onAdClosed();
            }
        });
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        this.onAdClosed = callback;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
