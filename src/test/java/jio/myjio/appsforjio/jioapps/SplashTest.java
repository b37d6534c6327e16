/*
 * Tests SplashActivity with is_an_enter on: it waits for the interstitial held by
 * InterstitialProvider before opening MainActivity, and with no network it shows a retry button
 * instead of loading. Connectivity is switched by replacing the shadow ConnectivityManager's
 * active network and then putting the saved one back.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.activity.SplashActivity;
import jio.myjio.appsforjio.jioapps.ads.InterstitialProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

    @Test
    public void appnextSplashWaitsForTheSharedInterstitial() throws Exception {
        setFlags("{\"is_an_enter\": true}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After idle, Splash has started MainActivity, finished itself and left the shared
        // interstitial loaded for the next screen.
        idle();

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(InterstitialProvider.getInterstitial(splash).isAdLoaded());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsOnceOnline() throws Exception {
        setFlags("{\"is_an_enter\": true}");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is saved so it can be restored; a null active network reads as
        // offline.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.button_retry);

        idle();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.text_notification).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressbar).getVisibility());
        // A retry while still offline starts nothing and keeps the button shown.
        retry.performClick();
        idle();
        assertNull(nextStarted());
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Once online, the click hides the button at once, before the looper runs, and the load
        // then opens MainActivity.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
