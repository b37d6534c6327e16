// Plain stand-in for Facebook Audience Network's NativeAd: no network; loading succeeds on the main
// looper with texts made from the placement id; images are a solid colour, never downloaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    /**
     * Fixed for every ad; the SDK returns the loaded ad's own text.
     */
    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdTitle() {
        return placementId + " title";
    }

    public String getAdBody() {
        return placementId + " body";
    }

    public Image getAdIcon() {
        return new Image("https://example.com/facebook/" + placementId + "/icon.png");
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(0xFF3B5998));
    }

    /**
     * Only replaces the click listener so that clicks report onAdClicked; the SDK also logs
     * impressions and opens the ad's destination on click.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
