// Plain stand-in for the Adxmi SDK's OffersManager: a process-wide instance; showOffersWall records
// that the offer wall was shown.
package net.adxmi.android.os;

import android.content.Context;

public class OffersManager {
    private static OffersManager instance;
    private boolean offersWallShown;

    private OffersManager() {
    }

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) instance = new OffersManager();
        return instance;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void showOffersWall() {
        offersWallShown = true;
    }

    public boolean isOffersWallShown() {
        return offersWallShown;
    }
}
