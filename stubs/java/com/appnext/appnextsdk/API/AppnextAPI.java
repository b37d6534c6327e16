// Plain stand-in for the Appnext SDK's native AppnextAPI: no network; loadAds posts `count` ads on
// the main looper; impressions and clicks are recorded for tests to read.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppnextAPI {
    private final String placementId;
    private final List<AppnextAd> impressions = new ArrayList<AppnextAd>();
    private final List<AppnextAd> clicks = new ArrayList<AppnextAd>();
    private AppnextAdListener listener;

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        final ArrayList<AppnextAd> ads = new ArrayList<AppnextAd>();
        for (int i = 0; i < request.count; i++) ads.add(new AppnextAd(placementId, i));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdsLoaded(ads);
            }
        });
    }

    /**
     * Only records the ad for getImpressions, which the tests read; the SDK reports the impression
     * instead.
     */
    public void adImpression(AppnextAd ad) {
        impressions.add(ad);
    }

    public void adClicked(AppnextAd ad) {
        clicks.add(ad);
    }

    public List<AppnextAd> getImpressions() {
        return impressions;
    }

    public List<AppnextAd> getClicks() {
        return clicks;
    }
}
