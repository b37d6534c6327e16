package jio.myjio.appsforjio.jioapps.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

/**
 * Looks up listTop and listOffer in the inflated view when TrendFragment binds, and sets both to
 * null on unbind, which the null check in onAdsLoaded relies on.
 */
public class TrendFragment_ViewBinding<T extends TrendFragment> implements Unbinder {
    protected T target;

    public TrendFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listTop = Utils.findRequiredViewAsType(source, R.id.list_top, "field 'listTop'", RecyclerView.class);
        target.listOffer = Utils.findRequiredViewAsType(source, R.id.list_offer, "field 'listOffer'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since target is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listTop = null;
        target.listOffer = null;

        this.target = null;
    }
}
