/*
 * Butter Knife binding that sets WebOffersActivity's toolbar, BrowserView, progress bar and
 * description text from the layout. It throws, naming the field, if an id is missing or of the
 * wrong type. Unbind clears the four fields and the target, so a second unbind throws.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.view.BrowserView;

public class WebOffersActivity_ViewBinding<T extends WebOffersActivity> implements Unbinder {
	protected T target;

	public WebOffersActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", BrowserView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
		target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind has already run.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		// After this, onBackPressed in the activity would read a null webView.
		target.webView = null;
		target.progressBar = null;
		target.textDesc = null;

		this.target = null;
	}
}
