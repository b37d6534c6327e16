/*
 * Posted by AdFetchResponseHandler when the network request reports an error. It adds a prefix to
 * the message, so timeout reaches the listener as "Failed to fetch ads: timeout", on the callback
 * handler's thread.
 */
package com.adsdk.core.ads;

import com.torvetia.common.Logger;

final class FetchFailureTask implements Runnable {

    private AdManager.AdFetchListener listener;
    private String message;

    /*package*/FetchFailureTask(AdManager manager, AdManager.AdFetchListener listener, String message){
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            this.listener.onFetchError("Failed to fetch ads: " + this.message);
        } catch (Exception userEx){
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in AdFetchListener implementation! " +
                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
        }
    }
}
