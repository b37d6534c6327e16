/*
 * Wraps one FirebaseRemoteConfig client behind a lazily created singleton and turns each remote
 * parameter into a typed getter keyed by a fixed string. getInstance is what assigns the static
 * client, so it must be called before init or any getter. init installs default settings and the
 * in-app defaults from the remote_config XML resource. Getters read whatever the client currently
 * holds, so before fetched values are activated they return those XML defaults. No method here
 * fetches or activates values.
 */
package jio.myjio.appsforjio.jioapps.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import jio.myjio.appsforjio.jioapps.R;

public class RemoteConfig {
    private static RemoteConfig instance;
    private static FirebaseRemoteConfig firebaseConfig;

    public static RemoteConfig getInstance() {
        // Both statics are assigned together and never reset, so only the first call creates
        // anything and every later call returns the same object.
        if (instance == null && firebaseConfig == null) {
            instance = new RemoteConfig();
            firebaseConfig = FirebaseRemoteConfig.getInstance();
        }

        return instance;
    }

    public void init() {
        // A builder with no options set leaves the client on Firebase's default settings.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        firebaseConfig.setConfigSettings(settings);
        // Keys absent from this XML and from the fetched values fall back to Firebase's static
        // defaults: an empty string, 0 or false, depending on the getter.
        firebaseConfig.setDefaults(R.xml.remote_config);
    }

    public String getUrl() {
        return firebaseConfig.getString("url");
    }

    public long getMinVersionCode() {
        return firebaseConfig.getLong("version_code");
    }

    public int getInterstitialThreshold() {
        // The long is narrowed to int, so only the low 32 bits survive; for example 4294967301
        // becomes 5.
        return (int) firebaseConfig.getLong("inter_count");
    }

    public boolean isTrendingEnabled() {
        // getBoolean parses the stored string, so only values Firebase treats as true, such as
        // "true" or "1", give true; anything else gives false.
        return firebaseConfig.getBoolean("is_trend");
    }

    public boolean isCategoryAd() {
        return firebaseConfig.getBoolean("is_cat_ad");
    }

    public boolean isListAd() {
        return firebaseConfig.getBoolean("is_list_ad");
    }

    public boolean isTopEnabled() {
        return firebaseConfig.getBoolean("is_top");
    }

    //admob
    public boolean isAdmobExitEnabled() {
        return firebaseConfig.getBoolean("is_admob_exit");
    }

    public boolean isAdmobList() {
        return firebaseConfig.getBoolean("is_admob_list");
    }

    public boolean isAdmobInterstitialEnabled() {
        return firebaseConfig.getBoolean("is_admob_inter");
    }

    //an
    public boolean isAppnextExitEnabled() {
        return firebaseConfig.getBoolean("is_an_exit");
    }

    public boolean isAppnextSplashEnabled() {
        return firebaseConfig.getBoolean("is_an_enter");
    }

    public boolean isAppnextInterstitialEnabled() {
        return firebaseConfig.getBoolean("is_an_inter");
    }

    public boolean isStartAppEnabled() {
        return firebaseConfig.getBoolean("is_start_app");
    }

    public boolean isAdxmiEnabled() {
        return firebaseConfig.getBoolean("is_adxmi");
    }

    public boolean isAnApp() {
        return firebaseConfig.getBoolean("is_an_app");
    }

    public String getAppnextPlacementId() {
        return firebaseConfig.getString("an_inter");
    }

    public String getAnApp() {
        return firebaseConfig.getString("an_app");
    }

    public int getAnCount() {
        // Cast to int like getInterstitialThreshold, so large values wrap.
        return (int) firebaseConfig.getLong("an_count");
    }

    public String getAdmobInterstitialId() {
        return firebaseConfig.getString("admob_inter");
    }

    public String getAdmobList() {
        return firebaseConfig.getString("admob_list");
    }

    //fb
    public String getFacebookPlacementId() {
        return firebaseConfig.getString("fb_inter");
    }

    public String getFbList() {
        return firebaseConfig.getString("fb_list");
    }

    public boolean isFacebookExitEnabled() {
        return firebaseConfig.getBoolean("is_fb_exit");
    }

    public boolean isFacebookInterstitialEnabled() {
        return firebaseConfig.getBoolean("is_fb_inter");
    }

    public String getAdmobCat() {
        return firebaseConfig.getString("admob_cat");
    }

    /**
     * HomeFragment.bindAppItem prepends this value to an item's u field when that item's m is 2.
     */
    public String getAsm() {
        return firebaseConfig.getString("asm");
    }

    /**
     * HomeFragment.bindAppItem uses this value as a template, replacing every "xx" with an item's
     * u field when m is 3.
     */
    public String getOt() {
        return firebaseConfig.getString("ot");
    }

    public String getSmartUrl() {
        return firebaseConfig.getString("smart_url");
    }

    public boolean isA1() {
        return firebaseConfig.getBoolean("A1");
    }

    public boolean isA2() {
        return firebaseConfig.getBoolean("A2");
    }

    public boolean isA3() {
        return firebaseConfig.getBoolean("A3");
    }

    public boolean isA4() {
        return firebaseConfig.getBoolean("A4");
    }

    public String getPrivacyPolicyUrl() {
        return firebaseConfig.getString("policy");
    }
}
