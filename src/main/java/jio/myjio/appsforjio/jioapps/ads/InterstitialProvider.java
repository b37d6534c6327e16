/*
 * Hands out one Appnext interstitial per process. It is created on the first request with a fixed
 * static, portrait, non-autoplay style and the placement id from RemoteConfig. Later calls ignore
 * their context and return that same object.
 */
package jio.myjio.appsforjio.jioapps.ads;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;

import jio.myjio.appsforjio.jioapps.config.RemoteConfig;

public class InterstitialProvider {
    private static Interstitial interstitial;

    public static Interstitial getInterstitial(Context context) {
        // The placement id and style are read only here, so later remote changes do not apply
        // until the process restarts.
        if (interstitial == null) {
            InterstitialConfig interstitialConfig = new InterstitialConfig();
            interstitialConfig.buttonColor = "#4CAF50";
            interstitialConfig.autoPlay = false;
            interstitialConfig.creativeType = "static";
            interstitialConfig.orientation = "portrait";

            interstitial = new Interstitial(context,
                    RemoteConfig.getInstance().getAppnextPlacementId(),
                    interstitialConfig);
        }

        return interstitial;
    }
}
