/*
 * Binds CategoryFragment's two view fields by resource id when constructed and clears them on
 * unbind. A binding is single-use: unbind nulls its target and throws if called again.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
    protected T target;

    public CategoryFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type, so the layout
        // must contain both views.
        target.gridCategory = Utils.findRequiredViewAsType(source, R.id.grid_category, "field 'gridCategory'", RecyclerView.class);
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gridCategory = null;
        target.layoutAd = null;

        this.target = null;
    }
}
