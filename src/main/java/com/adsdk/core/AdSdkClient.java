/*
 * Validates an app ID, then creates a session and fetches ads, keeping one session manager and one
 * ad manager for the life of the client. Both initialize and fetchAdsForPlacement create the
 * SessionManager when it is null, so a fetch does not need an earlier initialize call. A fetch
 * first asks for a new session when the session manager says one is needed, and only then passes
 * its session ID to AdManager. Each call into an app-supplied listener is wrapped, so an exception
 * it throws is logged instead of escaping. Failures that happen while the call is still running go
 * to the same listener's error method.
 */
package com.adsdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.core.ads.Ad;
import com.adsdk.core.ads.AdManager;
import com.torvetia.common.Logger;
import com.torvetia.common.SdkInfo;
import com.session.SessionManager;

import java.util.List;

public class AdSdkClient {

    /**
     * Shared by initialize and fetchAdsForPlacement, so a session started by one can be reused by
     * the other.
     */
    private SessionManager session;

    /**
     * Created on the first fetch and then reused for every later fetch.
     */
    private AdManager adManager;
    private final String appId;
    /**
     * May be null. It is logged only when non-null, and it is handed to every SessionManager this
     * client creates.
     */
    private String publisherUserId;

    /**
     * A null or empty app ID throws IllegalArgumentException before anything is logged or stored.
     */
    public AdSdkClient(String appId, String publisherUserId){
        if(TextUtils.isEmpty(appId))
            throw new IllegalArgumentException("App ID is required!");

        Log.i("TorveTia", "Starting NativeX SDK v" + SdkInfo.getVersion() + " (TorveTia v" + SdkInfo.getBuildVersion() + ")");
        Logger.logMessage("AppID: " + appId + (publisherUserId != null ? ", publisherUserId: " + publisherUserId : ""));

        this.appId = appId;
        this.publisherUserId = publisherUserId;
    }

    /**
     * Each call starts a new session request, even when a session manager already exists. The
     * result arrives later through the SessionListener and is forwarded to listener, which may be
     * null.
     */
    public void initialize(final Context context, final InitListener listener){
        try {
            Logger.flush();

            if(session == null)
                session = new SessionManager(context, appId, publisherUserId);

            session.createSession(context, new SessionManager.SessionListener() {
                @Override
                public void onSuccess(String message) {
                    // The inner try separates a failure in the app's listener, which is logged
                    // with a hint to catch exceptions, from a failure in the logging step before
                    // it.
                    try {
                        Logger.flush();
                        try {
                            if(listener != null)
                                listener.onInitSuccess(message);
                        } catch (Exception userEx){
                            Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in TorveTiaInitListener implementation! " +
                                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
                        }
                    } catch (Exception ex) {
                        Logger.errorWithThrowable("TorveTia", "caught unhandled exception!", ex);
                    }
                }

                @Override
                public void onFailure(String message) {
                    try {
                        Logger.flush();
                        Logger.error("TorveTia", message);
                        try {
                            if(listener != null)
                                listener.onInitError(message);
                        } catch (Exception userEx){
                            Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in TorveTiaInitListener implementation! " +
                                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
                        }
                    } catch (Exception ex) {
                        Logger.errorWithThrowable("TorveTia", "caught unhandled exception!", ex);
                    }
                }
            });
        } catch (Exception ex){
            // Reached when creating the session manager or starting the session request throws
            // during this call. The exception message, which can be null, becomes the onInitError
            // text.
            Logger.errorWithThrowable("TorveTia", "Caught unhandled exception!", ex);

            if(listener != null) {
                try {
                    listener.onInitError(ex.getMessage());
                } catch(Exception userEx) {
                    Logger.errorWithThrowable("TorveTia", "caught unhandled exception!", userEx);
                }
            }
        }
    }

    /**
     * Fetches up to 20 ads with no placement. AdManager leaves out the placement parameter when it
     * is null, so the request carries only sessionId and maxOfferCount=20.
     */
    public void fetchAds(Context context, final AdsListener listener){

        fetchAdsForPlacement(context, null, 20, listener);
    }

    /**
     * Every path calls listener without a null check, so callers must pass a non-null one.
     */
    public void fetchAdsForPlacement(final Context context, final String placement, final int count, final AdsListener listener) {

        try {
            Logger.flush();

            if(adManager == null)
                adManager = new AdManager();
            if(session == null)
                session = new SessionManager(context, appId, publisherUserId);

            // Adapts AdManager's callback to the app's AdsListener. It flushes the log, logs the
            // error text, and isolates exceptions from the app's code.
            final AdManager.AdFetchListener fetchListener = new AdManager.AdFetchListener(){

                @Override
                public void onFetchSuccess(List<Ad> ads) {
                    Logger.flush();
                    try {
                        listener.onFetchSuccess(ads);
                    } catch (Exception userEx) {
                        Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in FetchAdsListener implementation! " +
                                "Make sure you catch any exceptions in your listener implementation! ", userEx);
                    }
                }

                @Override
                public void onFetchError(String errorMessage) {
                    Logger.flush();
                    Logger.error("TorveTia", errorMessage);
                    try {
                        listener.onFetchError(errorMessage);
                    } catch (Exception userEx) {
                        Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in FetchAdsListener implementation! " +
                                "Make sure you catch any exceptions in your listener implementation! ", userEx);
                    }
                }
            };

            // Lets the session callback reach this client's adManager and session. The session ID
            // is read only inside that callback, after the new session exists, so the fetch never
            // uses a stale or empty ID.
            final AdSdkClient client = this;
            // create a session first when needed, then fetch
            if(session.needsNewSession())
                session.createSession(context, new SessionManager.SessionListener() {
                    @Override
                    public void onSuccess(String message) {
                        try {
                            // Fetching runs from inside the session callback, so AdManager
                            // attaches its result handler to the looper of whichever thread
                            // delivers this callback.
                            Logger.logMessage("createSession on FetchAds complete");
                            client.adManager.fetchAds(client.session.getSessionId(), placement, count, fetchListener);
                        } catch (Exception ex) {
                            // A failure while starting the fetch after a successful session is
                            // reported through onFetchError, so the app still gets an answer.
                            Logger.errorWithThrowable("TorveTia", "Caught unhandled exception!", ex);
                            try {
                                listener.onFetchError(ex.getMessage());
                            } catch (Exception userEx){
                                Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in FetchAdsListener implementation! " +
                                        "Make sure you catch any exceptions in your listener implementation! ", userEx);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.flush();
                        Logger.error("TorveTia", message);
                        try {
                            listener.onFetchError(message);
                        } catch (Exception userEx){
                            Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in FetchAdsListener implementation! " +
                                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
                        }
                    }
                });
            else
                adManager.fetchAds(session.getSessionId(), placement, count, fetchListener);

        } catch (Exception ex){
            // Catches failures raised during this call, such as building the session manager, and
            // passes the exception message, possibly null, to onFetchError.
            Logger.errorWithThrowable("TorveTia", "Caught unhandled exception!", ex);
            try {
                listener.onFetchError(ex.getMessage());
            } catch (Exception userEx) {
                Logger.errorWithThrowable("TorveTia", "Caught Unhandled exception in FetchAdsListener implementation! " +
                        "Make sure you catch any exceptions in your listener implementation! ", userEx);
            }
        }
    }

    /**
     * Implemented by the app. An exception thrown from either method is caught and logged by the
     * client.
     */
    public interface InitListener {
        void onInitSuccess(String successMessage);
        void onInitError(String errorMessage);
    }

    /**
     * onFetchSuccess can receive an empty list when no ad in the response passes parsing. The
     * error text comes from the session, from the fetch pipeline, or from an exception message,
     * which may be null.
     */
    public interface AdsListener {
        void onFetchSuccess(List<Ad> ads);
        void onFetchError(String errorMessage);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
