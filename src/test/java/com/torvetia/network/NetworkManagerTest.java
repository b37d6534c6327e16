/*
 * Drives resolveRedirects against a local HTTP server, whose answer method scripts a reply for
 * each path and records each request as method plus path. The tests pin down the redirect rules. A
 * HEAD refused with 405 is retried with GET, and a redirect without Location or to a non-http
 * address stops there. Relative Locations resolve against the current address, and a chain stops
 * after six requests.
 */
package com.torvetia.network;

import static com.torvetia.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        seen.add(method + " " + path);
        // Paths not named here get 200, and /no-location keeps 302 but has no Location header.
        // /chain/n redirects to /chain/n+1, so the chain has no end of its own.
        int code = 302;
        if (path.equals("/head-refused") && method.equals("HEAD")) code = 405;
        else if (path.equals("/head-refused")) ex.getResponseHeaders().set("Location", base + "/final");
        else if (path.equals("/relative")) ex.getResponseHeaders().set("Location", "/final");
        else if (path.equals("/market")) ex.getResponseHeaders().set("Location", "market://details?id=com.example.x");
        else if (path.startsWith("/chain/"))
            ex.getResponseHeaders().set("Location", base + "/chain/" + (Integer.parseInt(path.substring(7)) + 1));
        else if (!path.equals("/no-location")) code = 200;
        // A length of -1 sends no body.
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }

    private String resolve(String path) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // result::set is the callback, and await waits until it has been called.
        NetworkManager.SingletonHolder.getInstance().resolveRedirects(base + path, result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void headRefusedWith405IsRetriedWithGet() throws Exception {
        assertEquals(base + "/final", resolve("/head-refused"));
        // After the 405, GET is used for the retry and for the next hop as well.
        assertEquals(List.of("HEAD /head-refused", "GET /head-refused", "GET /final"), seen);
    }

    @Test
    public void redirectWithoutLocationStopsThere() throws Exception {
        assertEquals(base + "/no-location", resolve("/no-location"));
        assertEquals(List.of("HEAD /no-location"), seen);
    }

    @Test
    public void chainStopsAfterSixRequestsWithTheLastLocation() throws Exception {
        // /chain/0 to /chain/5 are requested, six HEADs in all, and the Location of the last one,
        // /chain/6, is returned without being requested.
        assertEquals(base + "/chain/6", resolve("/chain/0"));
        assertEquals(6, seen.size());
        assertEquals("HEAD /chain/5", seen.get(5));
    }

    @Test
    public void relativeLocationIsResolvedAgainstTheRedirectingUrl() throws Exception {
        assertEquals(base + "/final", resolve("/relative"));
        // The Location /final is resolved against the redirecting address, giving base plus
        // /final.
        assertEquals(List.of("HEAD /relative", "HEAD /final"), seen);
    }

    @Test
    public void marketAddressEndsTheLoop() throws Exception {
        assertEquals("market://details?id=com.example.x", resolve("/market"));
        // The market: Location is returned as is, and no request is made to it.
        assertEquals(List.of("HEAD /market"), seen);
    }
}
