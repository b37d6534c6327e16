/*
 * Shared test helpers. await runs posted main-looper work while it polls a condition, and ads and
 * adNames read the expected ads from the file the tests compare against. names turns fetched ads
 * into their names, and hits asks the server how often a path was requested. Result records
 * whichever SDK callback fires.
 */
package com.torvetia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adsdk.core.AdSdkClient;
import com.adsdk.core.ads.Ad;
import com.adsdk.core.ads.AdManager;
import com.session.SessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** Helpers for the SDK tests, which run against stubs/sdkhost/server.py. */
public final class SdkTestSupport {

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each await has a ten-second limit.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs callbacks posted to the main looper, so a result posted there is
            // visible before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Polls every 20 ms until done or past the limit.
            Thread.sleep(20);
        }
    }

    public static JSONArray ads() throws Exception {
        // The path is relative, so tests must run with the project directory as the working
        // directory.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sdkhost/ads.json")), UTF_8))
                .getJSONArray("Ads");
    }

    public static List<String> adNames(int max) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray ads = ads();
        // Takes min(max, length): with 12 ads in the file adNames(20) gives 12 names, and with 30
        // it gives 20.
        for (int i = 0; i < Math.min(max, ads.length()); i++) names.add(ads.getJSONObject(i).getString("Name"));
        return names;
    }

    public static List<String> names(List<Ad> ads) {
        List<String> names = new ArrayList<>();
        for (Ad ad : ads) names.add(ad.name);
        return names;
    }

    /** Requests the stand-in server has seen for the path of url. */
    public static int hits(String url) {
        try {
            return fetchHits(url);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int fetchHits(String url) throws Exception {
        // Only the path of url is sent, encoded as a query value, so the host and query of url are
        // dropped and two addresses with the same path share one count.
        URL stats = new URL("https://sdkhost.example/Stats/Hits?path=" + URLEncoder.encode(new URL(url).getPath(), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) stats.openConnection();
        try (InputStream in = c.getInputStream()) {
            // The reply body is the count as plain text, trimmed before parsing.
            return Integer.parseInt(new String(in.readAllBytes(), UTF_8).trim());
        } finally {
            c.disconnect();
        }
    }

    /** Records whichever callback the SDK calls. */
    public static class Result implements AdSdkClient.InitListener, AdSdkClient.AdsListener,
            AdManager.AdFetchListener, SessionManager.SessionListener {
        /**
         * The fields are volatile so that values written by a callback on another thread are seen
         * by the polling test thread.
         */
        public volatile String ok;
        public volatile String err;
        public volatile List<Ad> ads;
        public volatile int calls;

        /**
         * True after the first callback of any kind.
         */
        public boolean done() { return calls > 0; }
        @Override public void onInitSuccess(String m) { ok = m; calls++; }
        @Override public void onInitError(String m) { err = m; calls++; }
        /**
         * onSuccess and onFailure serve SessionListener and share ok and err with the init
         * callbacks.
         */
        @Override public void onSuccess(String m) { ok = m; calls++; }
        @Override public void onFailure(String m) { err = m; calls++; }
        @Override public void onFetchSuccess(List<Ad> a) { ads = a; calls++; }
        @Override public void onFetchError(String m) { err = m; calls++; }
    }
}
