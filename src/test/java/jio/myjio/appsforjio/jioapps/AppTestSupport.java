/*
 * Gives the Robolectric app tests a common base: startMain reproduces the launcher's
 * Splash-to-Main hand-off, setFlags feeds remote-config values through a temporary JSON file, and
 * idle, idleUntil, nextStarted and names drive the paused main looper and read results.
 * clearProcessState runs after every test and nulls cached singletons and ads held in static
 * fields. Tests that use setFlags call it before startMain so the activities read the new values.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.activity.SplashActivity;
import jio.myjio.appsforjio.jioapps.ads.InterstitialProvider;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;

import net.adxmi.android.os.OffersManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the app tests: the launcher's start, remote flags through a fetched file, and
 * the process-wide state that Robolectric keeps between tests, cleared after each.
 */
public abstract class AppTestSupport {

    @After
    public void clearProcessState() throws Exception {
        // Each row names a class and one of its static fields; getDeclaredField throws if a field
        // is renamed, so this table must follow the classes it lists.
        Object[][] statics = {{RemoteConfig.class, "instance"}, {RemoteConfig.class, "firebaseConfig"},
                {MainActivity.class, "interstitialAd"}, {MainActivity.class, "facebookInterstitial"},
                {MainActivity.class, "appnextInterstitial"}, {InterstitialProvider.class, "interstitial"},
                {FirebaseRemoteConfig.class, "instance"}, {FirebaseApp.class, "defaultApp"},
                {FirebaseDatabase.class, "instance"}, {OffersManager.class, "instance"}};
        for (Object[] entry : statics) {
            Field field = ((Class<?>) entry[0]).getDeclaredField((String) entry[1]);
            field.setAccessible(true);
            // Passing null as the target sets a static field; nulling it drops the cached object
            // so the next test starts without it.
            field.set(null, null);
        }
        // The property is cleared so the next test, or the next setFlags, does not see this test's
        // file.
        System.clearProperty("firebase.remoteconfig");
    }

    /** Fetches and activates remote values from a JSON file, as MainActivity's fetch does. */
    protected static void setFlags(String json) throws Exception {
        File file = File.createTempFile("remote", ".json");
        // deleteOnExit removes the file when the JVM ends, not after the test, so each call leaves
        // one more file until then.
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.remoteconfig", file.getPath());
        // fetch(0) gives a cache expiration of zero seconds, so values are fetched anew rather
        // than served from an earlier fetch; idle() then delivers the completion on the main
        // looper.
        FirebaseRemoteConfig.getInstance().fetch(0);
        idle();
        // activateFetched returns false when there is nothing newly fetched to activate, so the
        // assertion fails if the fetch produced no values.
        assertTrue(FirebaseRemoteConfig.getInstance().activateFetched());
    }

    /** The launcher's start: SplashActivity, then the MainActivity it opens. */
    protected static ActivityController<MainActivity> startMain() {
        // Splash must start an activity during setup(); if it waits instead, next is null and the
        // assertion line throws a NullPointerException.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // idle() runs what MainActivity posted while starting, without moving the clock, so
        // delayed work is still pending when the caller gets the controller.
        idle();
        return main;
    }

    protected static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet taken, or null; callers use one
        // call per expected start, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs the tasks due at the current looper time; anything scheduled for later stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds or ten seconds pass. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each step; at most 200 steps move the looper clock by up
        // to 20 seconds while the 50 ms sleeps take about 10 seconds of real time, and a last call
        // decides the assertion.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only attached rows, in child order, and needs a text_name view in each; a list
        // with no laid-out rows gives an empty list.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }
}
