/*
 * Covers fetching and using ads through AdManager and Ad. Server errors and malformed bodies reach
 * onFetchError, while an empty session id is refused at once. Incomplete ads are dropped during
 * parsing, an impression is reported only once, and a click ends in an ACTION_VIEW intent for the
 * ad's final address.
 */
package com.adsdk.core.ads;

import static com.torvetia.SdkTestSupport.ads;
import static com.torvetia.SdkTestSupport.await;
import static com.torvetia.SdkTestSupport.hits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.adsdk.core.AdSdkClient;
import com.torvetia.SdkTestSupport.Result;
import com.torvetia.network.NetworkManager;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serverErrorReachesOnFetchErrorWithPrefix() throws Exception {
        Result r = new Result();
        // The server does not know this session id, so its error comes back with the fixed prefix.
        new AdManager().fetchAds("unknown-session", null, 5, r);
        await(r::done);
        assertNull(r.ads);
        assertTrue(r.err, r.err.startsWith("Failed to fetch ads: "));
    }

    @Test
    public void emptySessionIdIsRefused() {
        Result r = new Result();
        // There is no await: this refusal is delivered before fetchAds returns, so err is already
        // set.
        new AdManager().fetchAds("", null, 5, r);
        assertEquals("Cannot fetch ads; need a valid Session ID!", r.err);
    }

    @Test
    public void malformedJsonReachesOnFetchError() throws Exception {
        Result r = handle("not json");
        assertNull(r.ads);
        assertNotNull(r.err);
    }

    @Test
    public void adsMissingARequiredFieldAreSkipped() throws Exception {
        // Ad 1 is complete, ad 2 lacks ClickRedirectUrl and ad 3 lacks Name, so only ad 1 should
        // survive.
        Result r = handle(new JSONObject().put("Ads", new JSONArray()
                .put(ad(1, "Good", true)).put(ad(2, "No click", false)).put(ad(3, null, true))).toString());
        assertNull(r.err);
        assertEquals(1, r.ads.size());
        assertEquals("Good", r.ads.get(0).name);
        assertEquals(1, r.ads.get(0).id);
    }

    @Test
    public void impressionIsSentOnceAndClickOpensTheFinalAddress() throws Exception {
        Result r = new Result();
        new AdSdkClient("tracking-app", null).fetchAds(app, r);
        await(r::done);
        Ad ad = r.ads.get(0);
        // The first ad in the file must be the first one fetched, as the id check confirms.
        JSONObject json = ads().getJSONObject(0);
        assertEquals(json.getInt("Id"), ad.id);
        JSONObject urls = json.getJSONObject("EventUrls");
        String confirmed = urls.getString("ImpressionConfirmedUrl");
        String tracking = urls.getString("ImpressionTrackingUrl");
        // The server's counts build up across tests, so the checks compare against these starting
        // values.
        int c0 = hits(confirmed), t0 = hits(tracking);

        ad.trackImpression();
        // The second call must not send anything more.
        ad.trackImpression();
        await(() -> hits(confirmed) > c0 && hits(tracking) > t0);
        // Gives an unwanted second request time to reach the server before the counts are checked
        // for a rise of exactly one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c0 + 1, hits(confirmed));
        assertEquals(t0 + 1, hits(tracking));

        ad.handleClick(app);
        AtomicReference<Intent> opened = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so updateAndGet keeps the first
        // non-null one for the asserts.
        await(() -> opened.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened.get().getAction());
        // The click redirect is followed, and the opened intent carries the ad's FinalUrl.
        assertEquals(json.getString("FinalUrl"), opened.get().getDataString());
    }

    /**
     * Builds the manager by hand with the shared NetworkManager as its network client and calls
     * onSuccess directly, so no request is sent. Results are posted through a main-looper Handler,
     * which await idles.
     */
    private static Result handle(String body) throws Exception {
        AdManager manager = new AdManager();
        manager.networkClient = NetworkManager.SingletonHolder.getInstance();
        Result r = new Result();
        new AdFetchResponseHandler(manager, new Handler(Looper.getMainLooper()), r).onSuccess(body);
        await(r::done);
        return r;
    }

    /**
     * withClick false leaves out ClickRedirectUrl and a null name leaves out Name, which gives the
     * two kinds of incomplete ad.
     */
    private static JSONObject ad(int id, String name, boolean withClick) throws Exception {
        JSONObject urls = new JSONObject().put("ImpressionConfirmedUrl", "https://sdkhost.example/Impression/Confirmed/" + id);
        if (withClick) urls.put("ClickRedirectUrl", "https://redirect.sdkhost.example/Click/" + id);
        JSONObject ad = new JSONObject().put("Id", id).put("Platform", "Android").put("IsIncentivised", false)
                .put("Conversion", new JSONObject()).put("EventUrls", urls);
        return name == null ? ad : ad.put("Name", name);
    }
}
