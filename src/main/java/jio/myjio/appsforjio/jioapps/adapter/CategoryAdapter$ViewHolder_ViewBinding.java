/*
 * Finds the logo image and name text views inside a category row and stores them in the holder's
 * fields, then clears them again on unbind.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class CategoryAdapter$ViewHolder_ViewBinding<T extends CategoryAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the view id is absent from the row or the view is not of the requested
     * type, so the row layout must contain both ids.
     */
    public CategoryAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageLogo = null;
        target.textName = null;

        // Clearing the target makes any second unbind call throw instead of silently succeeding.
        this.target = null;
    }
}
