/*
 * Process-wide wrapper over one private SharedPreferences file that holds the interstitial resume
 * counter. init must run before any getter or setter, which JioApps does in onCreate; until then
 * prefs is null. Writes use apply, so they show up in reads at once and reach disk later.
 */
package jio.myjio.appsforjio.jioapps.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private static AppPrefs instance;
    private SharedPreferences prefs;

    private static final String isInitializedKey = buildKey("is_initialized");
    private static final String interCountKey = buildKey("inter_threshold");

    /**
     * Prefixes each key, so "inter_threshold" is stored as "jio.jioapps.inter_threshold".
     */
    private static String buildKey(String key) {
        return "jio.jioapps." + key;
    }

    public static AppPrefs getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new AppPrefs();
        }

        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("jio.jioapps.SHARED_PREFERENCES", Context.MODE_PRIVATE);
    }

    public void setInterCount(int count) {
        prefs.edit().putInt(interCountKey, count).apply();
    }

    public int getInterCount() {
        // Returns 0 when no count has been stored yet.
        return prefs.getInt(interCountKey, 0);
    }

    /**
     * Adds one to the value getInterCount returns. The read and the write are separate steps.
     */
    public void incrementInterCount() {
        prefs.edit().putInt(interCountKey, getInterCount() + 1).apply();
    }
}
