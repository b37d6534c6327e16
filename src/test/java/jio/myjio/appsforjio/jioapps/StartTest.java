/*
 * Robolectric tests of app startup. Each test starts MainActivity through startMain and reads the
 * tab titles and the toolbar titles. They check how remote config flags decide which tabs are
 * built, whether the flags are set with setFlags or fetched from the file named by the
 * firebase.remoteconfig system property. The fetched-values test shows the order: values fetched
 * during a start can be read right away, but only a later start builds its tabs from them.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import java.io.File;
import java.io.FileWriter;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.config.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Joins the tab texts with one space each and trims the last one, so tabs Top, Trending and
     * Category give "Top Trending Category".
     */
    private static String tabs(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void splashOpensMainWithTabsUnderTheToolbar() {
        MainActivity main = startMain().get();

        assertEquals("Top Trending Category", tabs(main));
        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }

    @Test
    public void flagsLeaveOutTopAndTrendingButNeverCategory() throws Exception {
        // Neither flag names Category, yet its tab still shows, while the two false flags drop
        // their tabs.
        setFlags("{\"is_top\": false, \"is_trend\": false}");

        assertEquals("Category", tabs(startMain().get()));
    }

    @Test
    public void fetchedValuesAreReadOnlyAfterActivation() throws Exception {
        assertTrue(RemoteConfig.getInstance().isTopEnabled());
        assertEquals(3, RemoteConfig.getInstance().getInterstitialThreshold());

        File file = File.createTempFile("remote", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"is_top\": false, \"inter_count\": 7}");
        }
        // Set only after try-with-resources has closed the writer, so the fetch in the next start
        // reads the whole JSON.
        System.setProperty("firebase.remoteconfig", file.getPath());
        MainActivity main = startMain().get();

        // The first screen was built from the values held before the fetch.
        assertEquals("Top Trending Category", tabs(main));
        assertFalse(RemoteConfig.getInstance().isTopEnabled());
        assertEquals(7, RemoteConfig.getInstance().getInterstitialThreshold());
        // is_trend was not in the file, so Trending stays and only Top is dropped.
        assertEquals("Trending Category", tabs(startMain().get()));
    }

    @Test
    public void failedFetchKeepsTheDefaults() {
        startMain();

        assertTrue(RemoteConfig.getInstance().isTopEnabled());
        assertEquals(10, RemoteConfig.getInstance().getAnCount());
    }
}
