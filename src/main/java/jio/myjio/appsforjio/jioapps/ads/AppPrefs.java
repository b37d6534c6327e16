package jio.myjio.appsforjio.jioapps.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over one private preferences file. init must run before any getter or setter, or prefs
 * is still null.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private SharedPreferences prefs;

    private static final String isInitializedKey = buildKey("is_initialized");
    private static final String interThresholdKey = buildKey("inter_threshold");

    private static String buildKey(String key) {
        return "jio.jioapps." + key;
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }

        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("jio.jioapps.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    public void setInterThreshold(int count) {
        prefs.edit().putInt(interThresholdKey, count).apply();
    }

    public int getInterThreshold() {
        // Returns 0 until something has been stored.
        return prefs.getInt(interThresholdKey, 0);
    }

    /**
     * The counter and the threshold share one key, so this adds one to the value getInterThreshold
     * returns. The read and the write are separate steps.
     */
    public void incrementInterCount() {
        prefs.edit().putInt(interThresholdKey, getInterThreshold() + 1).apply();
    }
}
