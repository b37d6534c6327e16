/*
 * Drives a headless launch in one JUnit method: start() builds SplashActivity, takes the intent it
 * fired and builds MainActivity from it, then lets the main looper run against real time so
 * background loads can land. launch() then walks the tab pager, printing each page's visible rows
 * through the recursive printRows, reports a dialog if one is showing, and renders the window's
 * decor view into a bitmap. It does not extend AppTestSupport, so the static state and the
 * firebase.remoteconfig property that those tests reset are left as they are.
 */
package jio.myjio.appsforjio.jioapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.activity.SplashActivity;
import jio.myjio.appsforjio.jioapps.adapter.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher would (README: mvn -q test -Dtest=AppLauncher), prints the
 * visible screen and saves it as target/screen.png. Not a test: the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        if (System.getProperty("firebase.remoteconfig") != null) {
            // Fetched values are activated for later reads, so the app is opened twice, as a user
            // would: the first start fetches them, the second shows them.
            MainActivity first = start();
            // first is null when Splash stopped to wait; then there is nothing to finish and the
            // second start still runs.
            if (first != null) {
                first.finish();
            }
        }
        // A null here means Splash did not move on, and start() has already printed why, so
        // nothing is printed or saved.
        MainActivity main = start();
        if (main == null) {
            return;
        }

        View root = main.getWindow().getDecorView();
        System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_main);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("Tab " + tabs.getTabAt(t).getText() + ":");
            // The page's view is read straight from the adapter item; a page whose view is null
            // prints nothing, because printRows ignores anything that is not a ViewGroup.
            View page = ((TabPagerAdapter) pager.getAdapter()).getItem(t).getView();
            printRows(page);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking isShowing keeps a dialog that was already dismissed from being reported; the
        // cast expects an alert-style dialog with a message view.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }

        // EXACTLY specs at the current width and height keep the decor view at its laid-out size,
        // so the bitmap below matches the window.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        // ARGB_8888 keeps alpha and full colour; the NATIVE graphics mode on the class is what
        // makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and target/ must already exist, or
        // FileOutputStream throws; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png (" + pager.getAdapter().getCount() + " tabs)");
    }

    /** Splash as the launcher starts it, then the activity it opens; null while Splash waits. */
    private static MainActivity start() throws Exception {
        // setup() takes Splash through create, start, resume and visible; any activity it starts
        // in those steps is queued on the shadow application.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity removes the intent from that queue, so each start() sees only
        // what this Splash fired.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            System.out.println("Splash is waiting: " + ((TextView) splash.findViewById(R.id.text_notification)).getText());
            return null;
        }
        // MainActivity is built from Splash's own intent, so it gets the same extras a real launch
        // would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main looper runs as on a device, its clock following the real one, for ten seconds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor moves the looper clock and runs the tasks that fall due; the sleep lets work
            // on other threads progress while that clock moves in step.
            Thread.sleep(100);
        }
        return main;
    }

    private static void printRows(View view) {
        // Only the RecyclerView's attached children are read, so rows scrolled out of view are not
        // printed; each row needs a text_name view, while text_desc is optional.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView name = (TextView) row.findViewById(R.id.text_name);
                TextView desc = (TextView) row.findViewById(R.id.text_desc);
                System.out.println("  " + name.getText() + (desc != null ? " | " + desc.getText() : ""));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
