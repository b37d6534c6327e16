/*
 * Checks AdSdkClient end to end against the test server. It covers initializing and then fetching,
 * rejecting an empty or null app id, and fetching without calling initialize first. Each call
 * reports through a Result, and await idles the main looper until a callback has run.
 */
package com.adsdk.core;

import static com.torvetia.SdkTestSupport.adNames;
import static com.torvetia.SdkTestSupport.await;
import static com.torvetia.SdkTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import com.torvetia.SdkTestSupport.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void initializeThenFetchAllAndForPlacement() throws Exception {
        AdSdkClient client = new AdSdkClient("client-app", "user-1");
        Result init = new Result();
        client.initialize(ctx, init);
        await(init::done);
        assertNull(init.err);
        // A successful initialize delivers a non-empty message through onInitSuccess.
        assertFalse(init.ok.isEmpty());

        Result all = new Result();
        client.fetchAds(ctx, all);
        await(all::done);
        assertNull(all.err);
        // A plain fetch returns the first twenty ads of the ads file, in file order.
        assertEquals(adNames(20), names(all.ads));

        Result two = new Result();
        client.fetchAdsForPlacement(ctx, "placement", 2, two);
        await(two::done);
        assertNull(two.err);
        // With a count of 2 the placement fetch returns only the first two.
        assertEquals(adNames(2), names(two.ads));
    }

    @Test
    public void emptyAppIdIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new AdSdkClient("", "u"));
        // Both an empty and a null app id throw at construction.
        assertThrows(IllegalArgumentException.class, () -> new AdSdkClient(null, null));
    }

    @Test
    public void fetchBeforeInitializeCreatesTheSession() throws Exception {
        Result r = new Result();
        // A null user id is accepted, and no initialize call comes first.
        new AdSdkClient("no-init-app", null).fetchAds(ctx, r);
        await(r::done);
        assertNull(r.err);
        assertEquals(adNames(20), names(r.ads));
    }
}
