// Plain stand-in for the Appnext SDK's native AppnextAd: texts made from the placement id and index;
// the image address is never downloaded in tests.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    private final String placementId;
    private final int index;

    AppnextAd(String placementId, int index) {
        this.placementId = placementId;
        this.index = index;
    }

    public String getImageURL() {
        return "https://example.com/appnext/" + index + ".png";
    }

    public String getAdTitle() {
        return placementId + " app " + index;
    }

    public String getAdDescription() {
        return placementId + " description " + index;
    }
}
