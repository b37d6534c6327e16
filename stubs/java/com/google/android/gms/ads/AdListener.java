// Plain stand-in for the AdMob SDK's AdListener: empty callbacks to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
}
