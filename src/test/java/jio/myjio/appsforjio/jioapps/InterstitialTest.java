/*
 * Checks which interstitial MainActivity loads and when it shows one: after a count of resumes,
 * and on back before the exit dialog. Remote flags set through setFlags pick the network, and
 * field() reads MainActivity's static ad fields by reflection, so a test sees whether an ad is
 * loaded or was just used, its loaded state turning false. exitDialog returns the exit dialog once
 * it is showing and fails the test if another message is on screen.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.ads.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends AppTestSupport {
    /**
     * Turns both AdMob flags off and both Facebook flags on, leaving every other flag at its
     * default.
     */
    private static final String FACEBOOK_ONLY = "{\"is_admob_inter\": false, \"is_admob_exit\": false,"
            + " \"is_fb_inter\": true, \"is_fb_exit\": true}";

    private static Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static AlertDialog exitDialog(MainActivity main) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returning null for no dialog, or one not showing, lets a test assert that the dialog has
        // not appeared yet.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        assertEquals(main.getString(R.string.exit_app),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void admobIsChosenOverFacebookAtLoad() throws Exception {
        // Only the Facebook flag is set; the AdMob flag stays at its default, and AdMob is still
        // the one loaded.
        setFlags("{\"is_fb_inter\": true}");
        startMain();

        assertTrue(((InterstitialAd) field("interstitialAd")).isLoaded());
        assertNull(field("facebookInterstitial"));
    }

    @Test
    public void facebookLoadsWhenAdmobIsOff() throws Exception {
        setFlags(FACEBOOK_ONLY);
        startMain();

        assertNull(field("interstitialAd"));
        assertTrue(((com.facebook.ads.InterstitialAd) field("facebookInterstitial")).isAdLoaded());
    }

    @Test
    public void fourthResumeShowsTheLoadedAdAndResetsTheCount() throws Exception {
        ActivityController<MainActivity> main = startMain();
        InterstitialAd ad = (InterstitialAd) field("interstitialAd");

        // startMain resumed once and each pause/resume adds one, so 1 + 2 gives the count of 3
        // with the ad still held back.
        main.pause().resume().pause().resume();
        assertEquals(3, AppPrefs.getInstance().getInterCount());
        assertTrue(ad.isLoaded());
        // The fourth resume shows the ad, so it is no longer loaded and the count drops to 0;
        // running the main looper then loads a new one.
        main.pause().resume();
        assertFalse(ad.isLoaded());
        assertEquals(0, AppPrefs.getInstance().getInterCount());
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void backGoesThroughAppnextFirst() throws Exception {
        // With is_an_exit on, back goes that way first: the dialog is not there at once but
        // appears after idle(), and the AdMob ad stays loaded and unused.
        setFlags("{\"is_an_exit\": true}");
        MainActivity main = startMain().get();
        InterstitialAd admob = (InterstitialAd) field("interstitialAd");

        main.onBackPressed();
        assertNull(exitDialog(main));
        idle();
        assertNotNull(exitDialog(main));
        assertTrue(admob.isLoaded());
    }

    @Test
    public void backShowsAdmobThenTheDialog() throws Exception {
        MainActivity main = startMain().get();
        InterstitialAd admob = (InterstitialAd) field("interstitialAd");

        // Back shows the AdMob ad at once; the dialog is posted with a delay, so idle() alone does
        // not show it but 500 ms of looper time does.
        main.onBackPressed();
        assertFalse(admob.isLoaded());
        idle();
        assertNull(exitDialog(main));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = exitDialog(main);

        // The negative button keeps the app open, and the idle that follows lets a fresh AdMob ad
        // load, which the second back then uses.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(admob.isLoaded());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertFalse(admob.isLoaded());
    }

    @Test
    public void backShowsFacebookThenTheDialogAndOkFinishes() throws Exception {
        setFlags(FACEBOOK_ONLY);
        MainActivity main = startMain().get();
        com.facebook.ads.InterstitialAd facebook = (com.facebook.ads.InterstitialAd) field("facebookInterstitial");

        main.onBackPressed();
        assertFalse(facebook.isAdLoaded());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = exitDialog(main);

        // The positive button finishes MainActivity once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutExitAdsTheDialogShowsAtOnce() throws Exception {
        // With is_admob_exit off, back shows the dialog without an exit ad, and the loaded
        // interstitial is kept.
        setFlags("{\"is_admob_exit\": false}");
        MainActivity main = startMain().get();

        main.onBackPressed();
        assertNotNull(exitDialog(main));
        assertTrue(((InterstitialAd) field("interstitialAd")).isLoaded());
    }
}
