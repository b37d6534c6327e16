/*
 * Exercises the category tab and ListActivity: the grid on the third tab page, the Category it
 * passes on to ListActivity wrapped with Parceler under the data extra, and how ListActivity
 * builds, or declines to build, its screen from that extra. admobInterstitial reads MainActivity's
 * static ad by reflection so a test can watch it being used, and listIntent builds the same extra
 * the grid sends so ListActivity can be started on its own.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.Arrays;

import jio.myjio.appsforjio.jioapps.activity.ListActivity;
import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.adapter.TabPagerAdapter;
import jio.myjio.appsforjio.jioapps.data.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestSupport {

    /**
     * Reads the static field, so the result is whatever the latest MainActivity left there;
     * AppTestSupport nulls it after each test.
     */
    private static InterstitialAd admobInterstitial() throws Exception {
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(null);
    }

    @Test
    public void gridOpensTheListAndAsksForAnInterstitial() throws Exception {
        MainActivity main = startMain().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_main);
        // Index 2 is the third tab, which holds the category grid.
        View page = ((TabPagerAdapter) pager.getAdapter()).getItem(2).getView();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.grid_category);
        final FrameLayout ad = (FrameLayout) page.findViewById(R.id.layout_ad);

        // The eight names and the visible ad slot load separately, so the wait covers both
        // together.
        idleUntil(() -> names(grid).size() == 8 && ad.getVisibility() == View.VISIBLE);
        // Four spans with eight items lay the grid out as two rows of four.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Games", "Music", "Movies", "Shopping", "Social", "News", "Travel", "Tools"), names(grid));
        assertTrue(admobInterstitial().isLoaded());

        // Child 1 is the second cell, Music, going by the order asserted above.
        grid.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals(ListActivity.class.getName(), open.getComponent().getClassName());
        Category category = Parcels.unwrap(open.getParcelableExtra("data"));
        assertEquals("music", category.id);
        assertEquals("Music", category.name);
        // The interstitial that was loaded before the click is no longer loaded after it, which is
        // how the test sees that opening the list used it.
        assertFalse(admobInterstitial().isLoaded());
    }

    private static Intent listIntent(String id, String name) {
        Category category = new Category();
        category.id = id;
        category.name = name;
        // Parcels.wrap gives the Parcelable that ListActivity unwraps, the same form the grid
        // click sent in the test above.
        return new Intent().putExtra("data", Parcels.wrap(category));
    }

    @Test
    public void listShowsTheCategoryAppsUnderItsTitle() throws Exception {
        ActivityController<ListActivity> controller =
                Robolectric.buildActivity(ListActivity.class, listIntent("movies", "Movies")).setup().recreate();
        ListActivity list = controller.get();
        final RecyclerView apps = (RecyclerView) list.findViewById(R.id.list_apps);

        // Exactly one child after recreation shows the list container was not filled a second time
        // on restore.
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.activity_list)).getChildCount());
        idleUntil(() -> names(apps).size() == 4);
        assertEquals("Movies", list.getSupportActionBar().getTitle());
        assertEquals("Sample Movie App One", names(apps).get(0));
        // DISPLAY_HOME_AS_UP is one bit in the options mask, so it is tested with a bitwise AND.
        assertTrue((list.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        apps.getChildAt(0).findViewById(R.id.layout_item).performClick();
        assertEquals("https://example.com/apps/sample-movie-app-one", nextStarted().getDataString());
        // android.R.id.home is the up arrow enabled above; handling it finishes the activity.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void missingCategoryOrEmptyIdLeavesTheBareScreen() {
        // Two inputs to reject: an intent with no data extra at all, and a Category whose id is
        // empty.
        for (Intent intent : new Intent[] {new Intent(), listIntent("", "Empty")}) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();

            // These checks run straight after setup(), with no idling, so the empty state is
            // settled synchronously.
            assertEquals(0, ((ViewGroup) list.findViewById(R.id.activity_list)).getChildCount());
            assertEquals(list.getString(R.string.app_name), list.getSupportActionBar().getTitle());
            assertNull(list.getSupportFragmentManager().findFragmentById(R.id.activity_list));
        }
    }
}
