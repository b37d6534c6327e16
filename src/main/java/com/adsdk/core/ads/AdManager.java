/*
 * Runs ad fetch requests away from the calling thread and sends the results back to it. fetchAds
 * checks the session ID and the looper, then picks up the NetworkManager singleton if none is set
 * yet. It builds the request URL on a background HandlerThread shared by all managers. The request
 * is sent with an AdFetchResponseHandler tied to a Handler on the caller's looper, or on the main
 * looper if the caller has none. Errors found before the background step reach the listener
 * directly on the calling thread; later ones arrive through the posted task classes.
 */
package com.adsdk.core.ads;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.torvetia.common.Logger;
import com.torvetia.network.NetworkManager;

import java.util.List;
import java.util.Locale;

public class AdManager {

    /**
     * Null until the first fetch that passes validation.
     */
    private static Handler workerHandler = null;
    /**
     * Package-private because AdFetchResponseHandler reads it to build each Ad. It is set to the
     * shared NetworkManager instance on the first valid fetch.
     */
    NetworkManager networkClient = null;

    public AdManager(){
        Logger.flush();
    }

    /**
     * A null or empty sessionId fails at once with an error on the calling thread, and no
     * background work starts.
     */
    public void fetchAds(final String sessionId, final String placementName, final int count, final AdFetchListener listener){

        try {
            Logger.flush();

            if(TextUtils.isEmpty(sessionId)) {
                Logger.error("TorveTia.Ads.NativeXAdManager", "Cannot fetch ads; need a valid Session ID!");
                try {
                    listener.onFetchError("Cannot fetch ads; need a valid Session ID!");
                } catch (Exception userEx) {
                    Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in RewardFetchListener implementation! " +
                            "Make sure you catch any exceptions in your listener implementation! ", userEx);
                }
            } else if(Looper.myLooper() == null && Looper.getMainLooper() == null) {
                // Reached only when neither the calling thread nor the process has a looper,
                // because the callback Handler below needs one of them.
                Logger.error("TorveTia.Ads.NativeXAdManager", "Cannot call fetch ads; call must be on an active looping thread (with a message queue)!");
                try {
                    listener.onFetchError("Cannot call fetch ads; call must be on an active looping thread (with a message queue)!");
                } catch (Exception userEx) {
                    Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in AdFetchListener implementation! " +
                            "Make sure you catch any exceptions in your listener implementation! ", userEx);
                }
            } else {
                if (networkClient == null)
                    networkClient = NetworkManager.SingletonHolder.getInstance();
                // The HandlerThread is started once and reused for every later fetch made by any
                // manager.
                if (workerHandler == null){
                    HandlerThread workerThread = new HandlerThread("fetchAds_thread");
                    workerThread.start();

                    workerHandler = new Handler(workerThread.getLooper());
                }

                // Tied to the caller's looper when it has one, so listener callbacks return on the
                // calling thread. Otherwise results go to the main thread.
                final Handler callbackHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

                final AdManager manager = this;
                // The URL is built and the request is started on the worker thread, which keeps
                // that work off the caller.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Logger.logMessage(String.format(Locale.US,
                                    "sessionId: %s, placement: %s, count:%d", sessionId, placementName, count));

                            // With sessionId abc, no placement and count 20, the query is
                            // sessionId=abc&maxOfferCount=20. With placement home,
                            // placementname=home is appended after those two.
                            Uri.Builder builder = new Uri.Builder()
                                    .scheme("https")
                                    .authority(NetworkManager.getApiHost(true))
                                    .path("RichmediaApi/RichmediaData")
                                    .appendQueryParameter("sessionId", sessionId)
                                    .appendQueryParameter("maxOfferCount", Integer.toString(count));
                            if (!TextUtils.isEmpty(placementName))
                                builder.appendQueryParameter("placementname", placementName);

                            if(manager.networkClient == null)
                                throw new NullPointerException("Network Manager is null! Has Ad Manager been correctly initialized?");

                            manager.networkClient.sendRequest(builder.build().toString(), null, new AdFetchResponseHandler(manager, callbackHandler, listener));
                        } catch (Exception ex) {
                            // A failure while building or sending the request is posted back to
                            // the callback handler, so the listener still runs on the caller's
                            // looper.
                            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "caught unhandled exception!", ex);
                            callbackHandler.post(new FetchExceptionTask(manager, listener, ex));
                        }
                    }
                });
            }
        } catch (Exception ex){
            // Catches failures raised during this call, such as starting the worker thread, and
            // reports them straight to the listener.
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught unhandled exception!", ex);
            try {
                listener.onFetchError(ex.getMessage());
            } catch (Exception userEx) {
                Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in AdFetchListener implementation! " +
                        "Make sure you catch any exceptions in your listener implementation! ", userEx);
            }
        }
    }

    /**
     * AdSdkClient implements this to forward results to the app's AdsListener.
     */
    public interface AdFetchListener {
        void onFetchSuccess(List<Ad> ads);
        void onFetchError(String errorMessage);
    }
}
