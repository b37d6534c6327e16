/*
 * Tests SessionManager against the test server. A live session is reused without a second create
 * request, and a rejected app id fails with the server's text. A body that can't be built fails
 * without any request being sent. Request counts come from hits on CREATE, read before and after
 * each step.
 */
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
    /**
     * The path whose hit count shows whether a create request was sent.
     */
    private static final String CREATE =
            "https://sdkhost.example/PublicServices/MobileTrackingApiRestV1.svc/CreateSessionV2";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aLiveSessionIsReusedWithoutANewRequest() throws Exception {
        SessionManager sm = new SessionManager(ctx, "reuse-app", "user");
        assertTrue(sm.needsNewSession());
        Result first = new Result();
        sm.createSession(ctx, first);
        // Waiting for sessionInFlight to clear, and not only for the callback, means the session
        // is fully stored before it is read back.
        await(() -> first.done() && !sm.sessionInFlight);
        assertNull(first.err);
        assertEquals(first.ok, sm.getSessionId());
        // The new id is also saved in the datastore under CurrentSessionId.
        assertEquals(first.ok, sm.datastore.getString("CurrentSessionId", ""));
        int requests = hits(CREATE);

        Result second = new Result();
        sm.createSession(ctx, second);
        await(second::done);
        assertEquals(first.ok, second.ok);
        assertEquals(first.ok, sm.getSessionId());
        assertFalse(sm.needsNewSession());
        // The count is the same as before the second call, so no create request went out.
        assertEquals(requests, hits(CREATE));
    }

    @Test
    public void aRejectedAppIdFailsWithTheServersLogText() throws Exception {
        // A single space as app id reaches the server, which rejects it.
        SessionManager sm = new SessionManager(ctx, " ", null);
        Result r = new Result();
        sm.createSession(ctx, r);
        await(r::done);
        assertNull(r.ok);
        assertEquals("Failed to create Session: App ID is required", r.err);
        // After the failure the session id is the empty string.
        assertEquals("", sm.getSessionId());
    }

    @Test
    public void aBodyThatCannotBeBuiltFailsWithoutSendingTheRequest() throws Exception {
        SessionManager sm = new SessionManager(ctx, "body-app", null);
        // A boolean stored under CurrentSessionId stops the request body from being built.
        sm.datastore.putBoolean("CurrentSessionId", true);
        int requests = hits(CREATE);
        Result r = new Result();
        sm.createSession(ctx, r);
        await(r::done);
        Thread.sleep(500); // time for a request that must not be sent, and its answer
        await(r::done);
        assertNull(r.ok);
        // Exactly one callback arrives: the failure, with no later answer from a request.
        assertEquals(1, r.calls);
        assertEquals(requests, hits(CREATE));
    }
}
