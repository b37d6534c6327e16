/*
 * Sets ListFragment's listApps and googl from the inflated view and its resources, and on unbind
 * clears only listApps, so googl keeps its value.
 */
package jio.myjio.appsforjio.jioapps.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class ListFragment_ViewBinding<T extends ListFragment> implements Unbinder {
    protected T target;

    public ListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listApps = Utils.findRequiredViewAsType(source, R.id.list_apps, "field 'listApps'", RecyclerView.class);

        target.googl = source.getResources().getString(R.string.googl);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listApps = null;

        this.target = null;
    }
}
