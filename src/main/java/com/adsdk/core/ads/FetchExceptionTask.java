/*
 * Posted by AdManager's worker when building or sending the fetch request throws. It reports the
 * exception's message, which may be null, to the listener on the callback handler's looper thread.
 */
package com.adsdk.core.ads;

import com.torvetia.common.Logger;

final class FetchExceptionTask implements Runnable {

    private AdManager.AdFetchListener listener;
    private Exception error;

    /*package*/FetchExceptionTask(AdManager manager, AdManager.AdFetchListener listener, Exception error){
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
