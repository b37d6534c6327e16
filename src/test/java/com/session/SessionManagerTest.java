package com.session;

import static com.torvetia.SdkTestSupport.await;
import static com.torvetia.SdkTestSupport.hits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class SessionManagerTest {
    private static final String CREATE =
            "https://sdkhost.example/PublicServices/MobileTrackingApiRestV1.svc/CreateSessionV2";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aLiveSessionIsReusedWithoutANewRequest() throws Exception {
        SessionManager sm = new SessionManager(ctx, "reuse-app", "user");
        assertTrue(sm.needsNewSession());
        Result first = new Result();
        sm.createSession(ctx, first);
        await(() -> first.done() && !sm.sessionInFlight);
        assertNull(first.err);
        assertEquals(first.ok, sm.getSessionId());
        assertEquals(first.ok, sm.datastore.getString("CurrentSessionId", ""));
        int requests = hits(CREATE);

        Result second = new Result();
        sm.createSession(ctx, second);
        await(second::done);
        assertEquals(first.ok, second.ok);
        assertEquals(first.ok, sm.getSessionId());
        assertFalse(sm.needsNewSession());
        assertEquals(requests, hits(CREATE));
    }

    @Test
    public void aRejectedAppIdFailsWithTheServersLogText() throws Exception {
        SessionManager sm = new SessionManager(ctx, " ", null);
        Result r = new Result();
        sm.createSession(ctx, r);
        await(r::done);
        assertNull(r.ok);
        assertEquals("Failed to create Session: App ID is required", r.err);
        assertEquals("", sm.getSessionId());
    }
}
