// Plain stand-in for the Appnext SDK's InterstitialConfig: settings the stand-in keeps but does not use.
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    public String buttonColor;
    public boolean autoPlay;
    public String creativeType;
    public String orientation;
}
