/*
 * Posted by AdFetchResponseHandler with the parsed ads, which may be an empty list, so that
 * onFetchSuccess runs on the callback handler's looper thread. An exception from the listener is
 * logged instead of escaping into that looper.
 */
package com.adsdk.core.ads;

import com.torvetia.common.Logger;

import java.util.List;

final class FetchSuccessTask implements Runnable {

    private AdManager.AdFetchListener listener;
    private List<Ad> ads;

    /*package*/FetchSuccessTask(AdManager manager, AdManager.AdFetchListener listener, List<Ad> ads){
        this.listener = listener;
        this.ads = ads;
    }

    @Override
    public void run() {
        try {
            this.listener.onFetchSuccess(this.ads);
        } catch (Exception userEx){
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "Caught Unhandled exception in AdFetchListener implementation! " +
                    "Make sure you catch any exceptions in your listener implementation! ", userEx);
        }
    }
}
