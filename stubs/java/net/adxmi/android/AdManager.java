// Plain stand-in for the Adxmi SDK's AdManager: a process-wide instance whose init keeps nothing.
package net.adxmi.android;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void init(String appId, String appSecret) {
    }
}
