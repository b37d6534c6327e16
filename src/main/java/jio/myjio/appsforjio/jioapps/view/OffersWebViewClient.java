/*
 * Built with the activity that shows the web view, which both callbacks use. Links it does not
 * load itself go out through AppUtils.openLink, and each finished page hides that activity's
 * progress.
 */
package jio.myjio.appsforjio.jioapps.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jio.myjio.appsforjio.jioapps.activity.WebOffersActivity;
import jio.myjio.appsforjio.jioapps.util.AppUtils;

/**
 * Keeps http(s) pages in the web view and hands other links (market:, intent:) to the system.
 */
public class OffersWebViewClient extends WebViewClient {
    private WebOffersActivity activity;

    public OffersWebViewClient(WebOffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the web view load the page itself.
            return false;
        }

        // If no app handles the link, ActivityNotFoundException from openLink is not caught here.
        AppUtils.openLink(activity, url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for each finished page, so progress is hidden again after every load.
        activity.hideProgress();
    }
}
