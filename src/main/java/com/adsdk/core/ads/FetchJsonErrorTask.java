/*
 * Posted by AdFetchResponseHandler when the response body cannot be read into an Ads array. It
 * passes the JSON exception's message to the listener unchanged, on the callback handler's looper
 * thread.
 */
package com.adsdk.core.ads;

import com.torvetia.common.Logger;

import org.json.JSONException;

final class FetchJsonErrorTask implements Runnable {

    private AdManager.AdFetchListener listener;
    private JSONException error;

    /*package*/FetchJsonErrorTask(AdManager manager, AdManager.AdFetchListener listener, JSONException error){
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            this.listener.onFetchError(this.error.getMessage());
        } catch (Exception userEx){
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in AdFetchListener implementation! " +
                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
        }
    }
}
