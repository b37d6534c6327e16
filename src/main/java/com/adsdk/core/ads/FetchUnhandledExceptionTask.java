/*
 * Posted by AdFetchResponseHandler for exceptions other than JSON errors while handling the
 * response, such as a missing network client. It forwards the exception message, possibly null, to
 * the listener on the callback thread.
 */
package com.adsdk.core.ads;

import com.torvetia.common.Logger;

final class FetchUnhandledExceptionTask implements Runnable {

    private AdManager.AdFetchListener listener;
    private Exception error;

    @SuppressWarnings("unused")
    /*package*/FetchUnhandledExceptionTask(AdManager manager, AdManager.AdFetchListener listener, Exception error){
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
