/*
 * Robolectric tests of the Trending page. With the Appnext and ad stubs in place, each test waits
 * for the page's two lists to fill. It then checks the rows, the impressions and clicks recorded
 * on the Appnext API, and which offer wall each row opens. The second test checks which rows the
 * network flags remove.
 */
package jio.myjio.appsforjio.jioapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import jio.myjio.appsforjio.jioapps.activity.MainActivity;
import jio.myjio.appsforjio.jioapps.adapter.TabPagerAdapter;
import jio.myjio.appsforjio.jioapps.fragment.TrendFragment;

import net.adxmi.android.os.OffersManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendTest extends AppTestSupport {

    /**
     * Takes the fragment at pager position 1, which is Trending only while Top is enabled; both
     * tests leave Top on.
     */
    private static TrendFragment trend(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager_main);
        return (TrendFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(1);
    }

    @Test
    public void appnextAppsAndOfferWalls() throws Exception {
        // an_count 3 gives three app rows, because the stub AppnextAPI returns exactly as many ads
        // as were requested.
        setFlags("{\"an_count\": 3}");
        MainActivity main = startMain().get();
        TrendFragment trend = trend(main);
        View page = trend.getView();
        final RecyclerView top = (RecyclerView) page.findViewById(R.id.list_top);
        final RecyclerView offers = (RecyclerView) page.findViewById(R.id.list_offer);

        // The stubs deliver ads through main-looper posts, so the lists fill only after the looper
        // runs.
        idleUntil(() -> names(top).size() == 3 && names(offers).size() == 2);
        // A stub title is the placement id, then " app ", then the index, so this is ad 0 of
        // placement sample-appnext-native.
        assertEquals("sample-appnext-native app 0", names(top).get(0));
        assertEquals(3, trend.getAppnextApi().getImpressions().size());
        top.getChildAt(1).performClick();
        assertEquals("sample-appnext-native app 1", trend.getAppnextApi().getClicks().get(0).getAdTitle());

        assertEquals(Arrays.asList("Free apps offer wall", "Daily offers wall"), names(offers));
        // Row 0, Free apps, shows the StartApp interstitial and leaves the OffersManager wall
        // closed; row 1, Daily offers, opens that wall.
        offers.getChildAt(0).performClick();
        assertTrue(main.getStartAppAd().isShown());
        assertFalse(OffersManager.getInstance(main).isOffersWallShown());
        offers.getChildAt(1).performClick();
        assertTrue(OffersManager.getInstance(main).isOffersWallShown());
    }

    @Test
    public void disabledNetworksLeaveTheirRowsOut() throws Exception {
        setFlags("{\"is_an_app\": false, \"is_start_app\": false}");
        TrendFragment trend = trend(startMain().get());
        final RecyclerView offers = (RecyclerView) trend.getView().findViewById(R.id.list_offer);

        idleUntil(() -> names(offers).size() == 1);
        assertEquals("Daily offers wall", names(offers).get(0));
        assertNull(trend.getAppnextApi());
    }
}
