// Plain stand-in for the AdMob SDK's AdSize: a width and height in dp, kept but not used.
package com.google.android.gms.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
