/*
 * Groups static helpers that each take a Context: a connectivity check, the app's version code, a
 * share chooser, and several ways to open an address. openPlayStore and openLink both end in
 * openUrl. An address that no app can handle therefore surfaces as ActivityNotFoundException,
 * except where openPlayStore catches it.
 */
package jio.myjio.appsforjio.jioapps.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.activity.WebOffersActivity;

/**
 * Static helpers for network state, store links and opening addresses.
 */
public class AppUtils {
    /**
     * Prefix of the web store page; a package name is appended to make the full page address.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Returns 0 when the package info can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        // The shared text is the store page of this app's own package.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * Opens the store app, or the store's web page when nothing handles market: links.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            // For package p this tries the market: address for p first; only if no app handles it
            // does it fall back to STORE_PAGE followed by p.
            openUrl(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openUrl(context, STORE_PAGE + packageName);
        }
    }

    /**
     * Throws ActivityNotFoundException when no app handles the address, and openPlayStore relies
     * on that to choose its fallback.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openInApp(Context context, String url) {
        Intent intent = new Intent(context, WebOffersActivity.class);
        // The address travels to WebOffersActivity under the extra key "data".
        intent.putExtra("data", url);
        context.startActivity(intent);
    }

    public static String getDeviceId(Context context) {
        // Returns the ANDROID_ID value from the secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
