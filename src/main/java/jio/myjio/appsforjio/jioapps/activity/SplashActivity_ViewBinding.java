/*
 * Butter Knife binding for SplashActivity. It finds the message, retry button and progress bar,
 * and routes the button's clicks to retry through a debouncing listener. The button view is kept
 * so that unbind can remove that listener before clearing the fields. After unbind the binding
 * can't be used again.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
	protected T target;

	private View retryButtonView;

	public SplashActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.textNotification = Utils.findRequiredViewAsType(source, R.id.text_notification, "field 'textNotification'", TextView.class);
		// The button is found once as a plain View and then cast, so one lookup serves both the
		// field and the click listener.
		View retryButton = Utils.findRequiredView(source, R.id.button_retry, "field 'buttonRetry' and method 'retry'");
		target.buttonRetry = Utils.castView(retryButton, R.id.button_retry, "field 'buttonRetry'", Button.class);

		retryButtonView = retryButton;

		// The debouncing listener ignores a click that follows right after another, so a fast
		// double tap calls retry once.
		retryButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.retry();
			}
		});

		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.textNotification = null;
		target.buttonRetry = null;
		target.progressBar = null;

		// Removing the listener stops a late click from calling retry on an unbound activity.
		retryButtonView.setOnClickListener(null);
		retryButtonView = null;

		this.target = null;
	}
}
