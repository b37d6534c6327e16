/*
 * Screen with a toolbar that loads the URL from the "data" extra into a BrowserView. With no URL
 * it shows a privacy policy title and fixed description text instead. OffersWebViewClient receives
 * this activity and can call hideProgress. Back first steps through the web history before
 * closing.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class WebOffersActivity extends AppCompatActivity {
    @BindView(R.id.web_view)
    BrowserView webView;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @BindView(R.id.text_desc)
    TextView textDesc;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_offers);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        url = getIntent().getStringExtra("data");
        // A null or empty extra takes the text path and leaves the web view unloaded.
        if (!TextUtils.isEmpty(url)) {
            textDesc.setVisibility(View.GONE);

            webView.setWebViewClient(new OffersWebViewClient(this));
            webView.loadUrl(url);
        } else {
            getSupportActionBar().setTitle(getString(R.string.privacy_policy));
            textDesc.setText(getString(R.string.policy_desc));
        }
    }

    public void hideProgress() {
        // Returns early when the bar is already gone or the field is null, so repeated calls do
        // nothing.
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
        // Back walks through visited pages and closes the screen only from the first page. The
        // home button closes at once.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
