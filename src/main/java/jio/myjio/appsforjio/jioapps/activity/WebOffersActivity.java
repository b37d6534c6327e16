package jio.myjio.appsforjio.jioapps.activity;

import android.os.Bundle;
import android.support.v7.a.d;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.view.BrowserView;
import jio.myjio.appsforjio.jioapps.view.OffersWebViewClient;

public class WebOffersActivity extends d {
    @BindView
    BrowserView webView;

    @BindView
    ProgressBar progressBar;

    @BindView
    TextView textDesc;

    @BindView
    Toolbar toolbar;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_offers);

        ButterKnife.a(this);

        a(toolbar);

        f().a(true);

        // A missing or empty "data" URL shows the local privacy-policy text instead of loading a
        // page.
        url = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(url)) {
            textDesc.setVisibility(View.GONE);

            webView.setWebViewClient(new OffersWebViewClient(this));
            webView.loadUrl(url);
        } else {
            f().a(getString(R.string.privacy_policy));
            textDesc.setText(getString(R.string.policy_desc));
        }
    }

    public void hideProgress() {
        // Tolerates unbound views and repeated calls, so callers may invoke it any number of
        // times.
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            return;
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history and leaves the screen only when none remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
