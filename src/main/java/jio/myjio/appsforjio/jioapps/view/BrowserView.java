package jio.myjio.appsforjio.jioapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for layouts, with JavaScript switched on for offer pages.
 */
public class BrowserView extends WebView {
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so even the first page runs with JavaScript.
        getSettings().setJavaScriptEnabled(true);
    }
}
