/*
 * Butter Knife binding that fills MainActivity's three view fields from the inflated layout and
 * clears them again on unbind. findRequiredViewAsType throws if an id is missing or has the wrong
 * view type, and names the field in the message.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
	protected T target;

	public MainActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A binding can be unbound once. A second call finds the target cleared and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.tabLayout = null;
		target.mViewPager = null;

		this.target = null;
	}
}
