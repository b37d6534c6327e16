/*
 * Covers the menu actions, WebOffersActivity, notification extras and the minimum-version check.
 * Menu tests click items through the shadow activity and read each started intent in order.
 * WebOffersActivity is built alone, with or without a data URL, to test its local-text mode and
 * its WebView mode, including the client's link handling and back navigation. Notification intents
 * reach a running MainActivity through newIntent, and version_code set with setFlags decides
 * whether the update dialog appears.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.activity.WebOffersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {
    /**
     * The app's own store page; both rate-us and the update dialog lead here.
     */
    private static final String STORE = "market://details?id=jio.myjio.appsforjio.jioapps";

    @Test
    public void menuSharesRatesAndOpensThePolicy() {
        MainActivity main = startMain().get();

        shadowOf(main).clickMenuItem(R.id.action_share);
        // The started intent carries the ACTION_SEND intent inside EXTRA_INTENT, as a chooser
        // does.
        Intent share = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=jio.myjio.appsforjio.jioapps"));
        shadowOf(main).clickMenuItem(R.id.action_rate_us);
        assertEquals(STORE, nextStarted().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_policy);
        Intent policy = nextStarted();
        assertEquals(WebOffersActivity.class.getName(), policy.getComponent().getClassName());
        // The policy item sends an empty string as data rather than leaving the extra out.
        assertEquals("", policy.getStringExtra("data"));
    }

    @Test
    public void storeFallsBackToTheWebPageWhenNothingHandlesMarket() {
        MainActivity main = startMain().get();
        String page = "https://play.google.com/store/apps/details?id=jio.myjio.appsforjio.jioapps";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https store page is made resolvable; the market intent has no handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and rate-us has to end up on the web page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        shadowOf(main).clickMenuItem(R.id.action_rate_us);
        assertEquals(page, nextStarted().getDataString());
    }

    @Test
    public void policyWithoutUrlShowsTheLocalText() {
        // An intent with no data extra puts the screen in its local-text mode.
        WebOffersActivity web = Robolectric.buildActivity(WebOffersActivity.class, new Intent()).setup().get();

        assertEquals(web.getString(R.string.privacy_policy), web.getSupportActionBar().getTitle());
        assertEquals(web.getString(R.string.policy_desc), ((TextView) web.findViewById(R.id.text_desc)).getText().toString());
        // No URL was ever loaded into the WebView.
        assertNull(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void policyUrlLoadsAndBackWalksTheHistoryFirst() {
        Intent intent = new Intent().putExtra("data", "https://example.com/policy");
        WebOffersActivity web = Robolectric.buildActivity(WebOffersActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(view);

        assertEquals("https://example.com/policy", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.text_desc).getVisibility());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // Returning false lets the WebView load ordinary web links itself; a market link returns
        // true and goes to an ACTION_VIEW activity instead.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/next"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", nextStarted().getDataString());
        // The shadow WebView does not load pages, so onPageFinished is called by hand to check
        // that it hides the progress bar.
        shadow.getWebViewClient().onPageFinished(view, "https://example.com/policy");
        assertEquals(View.GONE, web.findViewById(R.id.progressbar).getVisibility());

        // Back first steps through the WebView history and finishes the activity only when there
        // is no history left.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    private static Intent notification(String type, String data) {
        // type picks the action and data carries its argument.
        return new Intent().putExtra("type", type).putExtra("data", data);
    }

    @Test
    public void notificationExtrasOpenByType() {
        ActivityController<MainActivity> main = startMain();

        // newIntent delivers to the running activity; type 100 opens data as a URL and type 200
        // treats it as a package for the store.
        main.newIntent(notification("100", "https://example.com/news"));
        Intent url = nextStarted();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());
        main.newIntent(notification("200", "com.example.app"));
        assertEquals("market://details?id=com.example.app", nextStarted().getDataString());
        // Type 300, and type 100 with empty data, start nothing, and the one nextStarted call
        // below shows neither did.
        main.newIntent(notification("300", "https://example.com/news"));
        main.newIntent(notification("100", ""));
        assertNull(nextStarted());
    }

    @Test
    public void buildBelowTheMinimumGetsTheUpdateDialog() throws Exception {
        // A minimum of 2 prompts and a minimum of 1 does not, so the two tests together pin the
        // build's own version at 1.
        setFlags("{\"version_code\": 2}");
        startMain();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_app),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to the store page after the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE, nextStarted().getDataString());
    }

    @Test
    public void buildAtTheMinimumGetsNoDialog() throws Exception {
        setFlags("{\"version_code\": 1}");
        startMain();

        // No dialog was created at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
