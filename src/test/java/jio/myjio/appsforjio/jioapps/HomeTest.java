/*
 * Covers the first tab, whose page holds the app, offer and native-ad lists and a sponsor slot.
 * home() fetches that page's view through the pager adapter, and click() taps a row's layout_item.
 * Each test waits with idleUntil for data that arrives asynchronously, then reads started intents
 * one at a time with nextStarted, so the order of clicks and reads must match. hits() reads a
 * counter over HTTP to check that a native-ad impression is counted once, even after the rows are
 * bound again.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.activity.WebOffersActivity;
import jio.myjio.appsforjio.jioapps.adapter.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    private static View home(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_main);
        // getItem(0) is the home page; its view exists once startMain has set the activity up.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    private static void click(RecyclerView list, int row) {
        // The click goes to layout_item inside the row, not to the row view itself.
        list.getChildAt(row).findViewById(R.id.layout_item).performClick();
    }

    @Test
    public void appsAndOffersComeFromTheDatabase() throws Exception {
        View home = home(startMain().get());
        final RecyclerView apps = (RecyclerView) home.findViewById(R.id.list_apps);
        final RecyclerView offers = (RecyclerView) home.findViewById(R.id.list_offer);

        // Both lists fill independently, so the wait covers the three apps and four offers
        // together.
        idleUntil(() -> names(apps).size() == 3 && names(offers).size() == 4);
        assertEquals(Arrays.asList("Sample App One", "Sample App Two", "Sample App Three"), names(apps));
        assertEquals("Sample Offer One", names(offers).get(0));
        assertEquals("A sample app for the home list.",
                ((TextView) apps.getChildAt(0).findViewById(R.id.text_desc)).getText().toString());
    }

    @Test
    public void rowClickOpensByItsM() throws Exception {
        // ANDROID_ID is written before MainActivity starts, so the offer link below carries it as
        // device=device42.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device42");
        View home = home(startMain().get());
        final RecyclerView apps = (RecyclerView) home.findViewById(R.id.list_apps);
        final RecyclerView offers = (RecyclerView) home.findViewById(R.id.list_offer);
        idleUntil(() -> names(apps).size() == 3 && names(offers).size() == 4);

        // The rows open in four ways: a plain link, a link built around a package name, an offer
        // link carrying the device id, and an in-app WebOffersActivity page; one nextStarted per
        // click keeps each assertion on its own click.
        click(apps, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/apps/sample-app-one", link.getDataString());
        click(apps, 1);
        assertEquals("https://example.com/asm?url=com.example.sampleapptwo", nextStarted().getDataString());
        click(offers, 0);
        assertEquals("https://example.com/ot?target=offer1&device=device42", nextStarted().getDataString());
        click(apps, 2);
        Intent inApp = nextStarted();
        assertEquals(WebOffersActivity.class.getName(), inApp.getComponent().getClassName());
        // The in-app page gets its address as the data string extra, not as the intent's data URI.
        assertEquals("https://example.com/web/sample-app-three", inApp.getStringExtra("data"));
    }

    @Test
    public void sponsorSlotShowsAdmobWhenListFlagIsOn() throws Exception {
        // No setFlags here, so is_admob_list keeps its default, which this test and the next show
        // to be on.
        final FrameLayout slot = (FrameLayout) home(startMain().get()).findViewById(R.id.layout_ad);

        idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        assertTrue(slot.getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void sponsorSlotShowsFacebookCardOtherwise() throws Exception {
        // With is_admob_list off, the slot holds an inflated card with the ad's title, its call to
        // action and a Sponsored label.
        setFlags("{\"is_admob_list\": false}");
        final FrameLayout slot = (FrameLayout) home(startMain().get()).findViewById(R.id.layout_ad);

        idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        View card = slot.getChildAt(0);
        assertEquals("sample-fb-native title", ((TextView) card.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Install", ((Button) card.findViewById(R.id.button_action)).getText().toString());
        assertEquals("Sponsored", ((TextView) card.findViewById(R.id.text_amount)).getText().toString());
    }

    @Test
    public void retryTimersStopWithTheViewBeforeTheListsLoad() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The activity is torn down right after start, before the lists have arrived.
        main.pause().stop().destroy();

        // Six seconds of looper time runs every task due in that span; a next scheduled time of
        // zero means nothing is left queued, so no retry rescheduled itself after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static int hits(String path) throws Exception {
        // The endpoint answers with the hit count for the given path on the first line of the
        // body.
        URL url = new URL("https://sdkhost.example/Stats/Hits?path=" + path);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
            // readLine returns null on an empty body, which makes trim() throw; a line that is not
            // a number throws NumberFormatException.
            return Integer.parseInt(reader.readLine().trim());
        }
    }

    @Test
    public void nativeAdsFromTheSdkTrackOnceAndOpenTheFinalAddress() throws Exception {
        final String impression = "/Impression/Confirmed/101";
        final int before = hits(impression);
        View home = home(startMain().get());
        final RecyclerView ads = (RecyclerView) home.findViewById(R.id.list_native);

        // The condition reads the counter over HTTP each round and waits for exactly one new
        // impression along with the three rows.
        idleUntil(() -> names(ads).size() == 3 && hits(impression) == before + 1);
        assertEquals(Arrays.asList("Sample One", "Sample Two", "Sample Three"), names(ads));
        // Rebinding every row must not count the impression again.
        ads.getAdapter().notifyDataSetChanged();
        idleUntil(() -> names(ads).size() == 3);
        // A short real-time pause gives any late tracking request time to reach the counter before
        // it is read again.
        Thread.sleep(300);
        assertEquals(before + 1, hits(impression));

        ads.getChildAt(0).performClick();
        // peekNextStartedActivity looks without taking the intent, so the nextStarted call below
        // still gets it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.sampleone", open.getDataString());
        // Nothing else was started, so the click opened the store address directly, once.
        assertNull(nextStarted());
    }
}
