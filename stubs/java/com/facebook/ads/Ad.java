// Plain stand-in for Facebook Audience Network's Ad: marks the stand-in ads.
package com.facebook.ads;

public interface Ad {
}
