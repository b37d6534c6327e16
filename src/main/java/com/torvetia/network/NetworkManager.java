/*
 * Performs the SDK's HTTP work on one shared background HandlerThread and delivers each result on
 * the caller's looper. Callers get an instance from SingletonHolder.getInstance and then call one
 * of two methods. sendRequest sends a JSON request and returns the body or an error through
 * ResponseCallback. resolveRedirects follows 3xx responses by hand and returns the last URL
 * reached through RedirectCallback. Both methods create the static network handler on first use,
 * and both report any failure detected before posting synchronously on the calling thread.
 */
package com.torvetia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.torvetia.common.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("WeakerAccess")
public class NetworkManager {

    /**
     * Shared by every instance and both request methods; stays null until the first sendRequest or
     * resolveRedirects call creates the network thread.
     */
    private static Handler handler = null;

    // preventing instantiation
    private NetworkManager() {
        Logger.flush();
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi; a missing
     * connectivity service, no active network or any exception gives false.
     */
    public static boolean isOnWifi(Context context) {
        boolean isWifi = false;
        try {
            Logger.flush();
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != connManager) {
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                if (null != netInfo) {
                    isWifi = (netInfo.getType() == ConnectivityManager.TYPE_WIFI);
                }
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught unhandled exception!", ex);
        }
        return isWifi;
    }

    public static String getApiHost(boolean useRedirectHost) {
        return useRedirectHost ? "redirect.sdkhost.example" : "sdkhost.example";
    }


    /**
     * Hands out the current instance, building a new one when none exists or the previous one has
     * been collected.
     */
    public static class SingletonHolder {
        /**
         * A weak reference lets the instance be collected when unused; a later call then builds a
         * new one, which shares the network thread.
         */
        private static WeakReference<NetworkManager> instanceRef = null;
        /**
         * Synchronized, so concurrent callers see the same live instance instead of each building
         * one.
         */
        public static synchronized NetworkManager getInstance() {
            NetworkManager instance = null == instanceRef ? null : instanceRef.get();
            if (null == instance) {
                instance = new NetworkManager();
                instanceRef = new WeakReference<>(instance);
            }
            return instance;
        }
    }

    /**
     * sends a request on the network thread and reports the result on the calling looper
     * @param urlToSend
     *            the url to send the request to
     * @param body
     *            the data to be sent with the request
     * @param callback
     *            the callback handler to execute when the response is
     *            received
     */
    public void sendRequest(final String urlToSend, final String body, final ResponseCallback callback) {
        try {
            Logger.flush();
            final Handler callbackHandler;
            // The error branch runs only when neither the calling thread nor the process has a
            // looper, so onError is called directly on this thread.
            if (null == Looper.myLooper() && null == Looper.getMainLooper()) {
                Logger.error("TorveTia.Network.NetworkManager", "Cannot make network calls; call must be on an active looping thread!!");
                callback.onError(-1, "Cannot make network calls; call must be on an active looping thread!!");
            } else {
                // One background thread is started on first use and shared by every instance for
                // later requests; it is never quit here.
                if (null == handler) {
                    HandlerThread handlerThread = new HandlerThread("networkmanager_thread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
                // Results are posted through this handler, so callbacks run on the caller's
                // looper, or the main looper if the caller has none, never on the network thread.
                callbackHandler = new Handler(null != Looper.myLooper() ? Looper.myLooper() : Looper.getMainLooper());

                final URL url;
                // Parsed on the calling thread before posting, so a bad URL reaches the
                // MalformedURLException catch below and onError(-1, ...) fires synchronously.
                url = new URL(urlToSend);

                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        HttpURLConnection conn = null;
                        BufferedReader r = null;
                        OutputStream out = null;
                        // Stays 0 until a status is read, so an exception before that reports
                        // status 0 to onError.
                        int responseCode = 0;
                        try {
                            Logger.flush();
                            Logger.debug("TorveTia.Network.NetworkManager", "making request to " + url.toString());
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setReadTimeout(30 * 1000); // millis
                            conn.setConnectTimeout(30 * 1000); // millis
                            conn.setRequestProperty("Content-Type", "application/json");
                            // A null or empty body sends nothing. Otherwise setDoOutput(true)
                            // makes HttpURLConnection send the body with POST.
                            if (!TextUtils.isEmpty(body)) {
                                Logger.debug("TorveTia.Network.NetworkManager", "Adding body, length: " + body.length());
                                // Encoded with the platform default charset. The fixed streaming
                                // length is the byte count, which can exceed body.length() for
                                // non-ASCII text.
                                byte[] bodyBytes = body.getBytes();
                                conn.setDoOutput(true);
                                conn.setFixedLengthStreamingMode(bodyBytes.length);
                                out = conn.getOutputStream();
                                out.write(bodyBytes);
                                out.flush();
                                out.close();
                            }
                            conn.connect();

                            responseCode = conn.getResponseCode();
                            // Any status of 400 or more goes to onError with that status and the
                            // response message, and the response body is not read.
                            if (responseCode >= 400) {
                                String serverErrorMsg = "Server responded with error " + responseCode + ", errorMsg: " + conn.getResponseMessage();
                                Logger.error("TorveTia.Network.NetworkManager", serverErrorMsg);
                                final String errorMsg = conn.getResponseMessage();
                                final int statusCode = responseCode;
                                callbackHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        callback.onError(statusCode, errorMsg);
                                    }
                                });
                            } else {
                                Logger.debug("TorveTia.Network.NetworkManager", "response code: " + responseCode + ", responseMessage: " + conn.getResponseMessage());

                                // Reads the body in 1024-char chunks until end of stream and
                                // collects it into one string for onSuccess.
                                char[] buf = new char[1024];
                                r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                StringWriter writer = new StringWriter();
                                int n;
                                while ((n = r.read(buf)) != -1) {
                                    writer.write(buf, 0, n);
                                }
                                r.close();

                                final String responseData = writer.toString();
                                Logger.debug("TorveTia.Network.NetworkManager", "response data length: " + responseData.length());
                                callbackHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        callback.onSuccess(responseData);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // Reports the exception message, which may be null, with the last
                            // status read, or 0 if none was read.
                            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "unhandled exception!", ex);
                            final String errorMsg = ex.getMessage();
                            final int statusCode = responseCode;
                            callbackHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.onError(statusCode, errorMsg);
                                }
                            });
                        } finally {
                            // Runs after the callback has been posted, so a failure while closing
                            // is only logged and does not produce a second callback.
                            try {
                                if (null != conn) {
                                    conn.disconnect();
                                }
                                if (null != out) {
                                    out.close();
                                }
                                if (null != r) {
                                    r.close();
                                }
                            } catch (Exception e) {
                                Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught exception in closing streams: ", e);
                            }
                        }
                    }
                });
            }
        } catch (MalformedURLException mue) {
            // Only the URL parse on the calling thread throws this here; errors inside the posted
            // task are handled there.
            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "Malformed URL; cannot make request!", mue);
            callback.onError(-1, mue.getMessage());
        } catch (Exception e) {
            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught unhandled exception!", e);
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * Follows the HTTP redirects of a URL on the network thread and reports the last URL reached.
     * A URL that can't be parsed (for example an application intent) ends the redirect loop.
     *
     * @param url
     *            the URL to resolve
     * @param callback
     *            what to fire when finished
     */
    public void resolveRedirects(final String url, final RedirectCallback callback) {
        try {
            Logger.flush();

            final Handler callbackHandler;
            // Without any looper the original URL is handed back directly on this thread,
            // unresolved.
            if (null == Looper.myLooper() && null == Looper.getMainLooper()) {
                Logger.error("TorveTia.Network.NetworkManager", "Cannot make network calls; call must be on an active looping thread!!");
                callback.onRedirect(url);
            } else {
                if (null == handler) {
                    HandlerThread handlerThread = new HandlerThread("networkmanager_thread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
                callbackHandler = new Handler(null != Looper.myLooper() ? Looper.myLooper() : Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Counts loop passes. The condition numOfRetries++ <= 5 admits values 0
                        // through 5, so the loop makes at most six passes unless the HEAD-to-GET
                        // retry gives one back.
                        int numOfRetries = 0;
                        HttpURLConnection urlConnection = null;
                        // Starts with HEAD to avoid downloading bodies; it changes to GET at most
                        // once, because the switch requires reqType to still be HEAD.
                        String reqType = "HEAD"; // can be GET
                        String currentUrl = url;
                        boolean onRedirect = true;
                        try {
                            Logger.flush();
                            Logger.debug("TorveTia.Network.NetworkManager", "redirect handler, initial url: " + currentUrl);
                            while (onRedirect && numOfRetries++ <= 5) {
                                URL u;
                                try {
                                    u = new URL(currentUrl);
                                } catch (MalformedURLException mue) {
                                    onRedirect = false;
                                    Logger.debug("TorveTia.Network.NetworkManager", "malformed url (app intent url?), breaking out of redirect loop: " + mue.getMessage());
                                    continue;
                                } catch (Exception e) {
                                    onRedirect = false;
                                    Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught exception!", e);
                                    continue;
                                }
                                urlConnection = (HttpURLConnection) u.openConnection();
                                urlConnection.setReadTimeout(30 * 1000); // millis
                                urlConnection.setConnectTimeout(30 * 1000); // millis
                                // Automatic following is turned off so each 3xx response is seen
                                // here and its Location header can be read.
                                urlConnection.setInstanceFollowRedirects(false);
                                urlConnection.setRequestMethod(reqType);

                                int responseCode = urlConnection.getResponseCode();
                                // A 405 to HEAD reissues the same URL with GET. The decrement
                                // undoes the increment from the loop condition, so this retry does
                                // not use up a redirect pass.
                                if (HttpURLConnection.HTTP_BAD_METHOD == responseCode && reqType.compareTo("HEAD") == 0) {
                                    Logger.debug("TorveTia.Network.NetworkManager", "Server responded with BAD METHOD, reissuing request with GET");
                                    reqType = "GET";
                                    numOfRetries--;
                                    urlConnection.disconnect();
                                    urlConnection = null;
                                    continue;
                                }

                                // 301, 302, 303 and 307 are followed; any other status ends the
                                // loop with currentUrl as the result.
                                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                                    || responseCode == 307) {
                                    String location = urlConnection.getHeaderField("Location");
                                    // A redirect without a Location header stops the loop at the
                                    // URL that returned it.
                                    if (TextUtils.isEmpty(location)) {
                                        Logger.warn("TorveTia.Network.NetworkManager", "header location is empty; exiting out of redirect loop with current url:" + currentUrl);
                                        onRedirect = false;
                                        urlConnection.disconnect();
                                        urlConnection = null;
                                        continue;
                                    }
                                    // A relative Location is resolved against the URL that returned
                                    // it; one that URL cannot parse (an app intent) is kept as it is.
                                    try {
                                        currentUrl = new URL(u, location).toString();
                                    } catch (MalformedURLException mue) {
                                        // An unparsable Location is kept as it is; the next pass
                                        // then fails to parse it, stops the loop and returns it.
                                        currentUrl = location;
                                    }
                                    Logger.debug("TorveTia.Network.NetworkManager", "responsecode: " + responseCode + ", redirecting:" + currentUrl);
                                } else {
                                    onRedirect = false;
                                    Logger.debug("TorveTia.Network.NetworkManager", "responsecode: " + responseCode + ", breaking out of redirect loop");
                                }
                                urlConnection.disconnect();
                                urlConnection = null;
                            }
                            // The counter passes 5 once the loop has entered its sixth pass, so
                            // the warning is logged in that case.
                            if (numOfRetries > 5) {
                                Logger.warn("TorveTia.Network.NetworkManager", "Max redirect count hit; future redirects will be handled by browser...");
                            }
                            // Copied into a final local because currentUrl is reassigned in the
                            // loop and cannot be captured by the anonymous Runnable.
                            final String finalUrl = currentUrl;
                            callbackHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.onRedirect(finalUrl);
                                }
                            });
                        } catch (Exception e) {
                            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "unhandled exception: ", e);
                            // On an unexpected failure the caller still gets a URL: the last one
                            // reached, not necessarily the original.
                            final String finalUrl = currentUrl;
                            callbackHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    callback.onRedirect(finalUrl);
                                }
                            });
                        } finally {
                            try {
                                // Non-null only when an exception interrupted a pass before its
                                // own disconnect ran.
                                if (null != urlConnection) {
                                    urlConnection.disconnect();
                                }
                            } catch (Exception e) {
                                Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught exception in closing streams: ", e);
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable("TorveTia.Network.NetworkManager", "caught unhandled exception!", ex);
            // Any failure before posting returns the original URL synchronously, so the callback
            // always fires once.
            callback.onRedirect(url);
        }
    }


    /** interface used for clients receiving an http response */
    public interface ResponseCallback {
        /**
         * Receives the full response text for statuses below 400, on the caller's looper.
         */
        void onSuccess(String responseBody);
        /**
         * httpStatus is the server status of 400 or more, 0 when a failure came before a status
         * was read, or -1 for errors detected before posting.
         */
        void onError(int httpStatus, String msg);
    }

    public interface RedirectCallback {
        /**
         * Receives the last URL reached, or the original URL when resolving could not start.
         */
        void onRedirect(String redirectUrl);
    }


}
