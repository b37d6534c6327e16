// Plain stand-in for the StartApp SDK's StartAppAd: no network; showAd records that the ad (offer
// wall) was shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
    public enum AdMode { AUTOMATIC, FULLPAGE, OFFERWALL }

    private boolean shown;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdMode mode) {
    }

    /**
     * Always true, even with no ad loaded.
     */
    public boolean showAd() {
        shown = true;
        return true;
    }

    public boolean isShown() {
        return shown;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
