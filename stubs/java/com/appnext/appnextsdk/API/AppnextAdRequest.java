// Plain stand-in for the Appnext SDK's AppnextAdRequest: how many native ads to return.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
    int count = 1;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }
}
