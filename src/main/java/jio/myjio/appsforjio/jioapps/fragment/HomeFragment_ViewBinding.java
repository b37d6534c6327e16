/*
 * Binds HomeFragment's five view fields and its googl string from the source view. unbind nulls
 * only the view fields and then makes this binding unusable.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    protected T target;

    public HomeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listApps = Utils.findRequiredViewAsType(source, R.id.list_apps, "field 'listApps'", RecyclerView.class);
        target.listNative = Utils.findRequiredViewAsType(source, R.id.list_native, "field 'listNative'", RecyclerView.class);
        target.listOffer = Utils.findRequiredViewAsType(source, R.id.list_offer, "field 'listOffer'", RecyclerView.class);
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", FrameLayout.class);
        target.layoutAppInter = Utils.findRequiredViewAsType(source, R.id.layout_app_inter, "field 'layoutAppInter'", LinearLayout.class);

        // Read from the source view's resources once at bind time; unbind does not clear it, so it
        // keeps its value afterwards.
        target.googl = source.getResources().getString(R.string.googl);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listApps = null;
        target.listNative = null;
        target.listOffer = null;
        target.layoutAd = null;
        target.layoutAppInter = null;

        this.target = null;
    }
}
