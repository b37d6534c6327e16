/*
 * Checks that DataStore reads from shared preferences named after a SHA-1 of "appid" followed by
 * the app id; the test writes a value under that name by hand and reads it back through DataStore.
 */
package com.torvetia.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataStoreTest {

    @Test
    public void preferencesAreNamedAfterTheSha1OfTheAppId() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("appidapp".getBytes(StandardCharsets.ISO_8859_1));
        // The digest is printed as 40 lowercase hex digits, zero-padded on the left.
        String name = "com.nativex.torvetia.prefs." + String.format("%040x", new BigInteger(1, sha1));
        ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("k", "stored").commit();

        assertEquals("stored", new DataStore(ctx, "app").getString("k", "missing"));
    }
}
