/*
 * Finds the description, logo and name views inside an offer row and stores them in the holder's
 * fields, then clears all three again on unbind.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class OfferAdapter$ViewHolder_ViewBinding<T extends OfferAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if its id is missing from the row or the view has another type, so the
     * row layout must hold all three ids.
     */
    public OfferAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textDesc = null;
        target.imageLogo = null;
        target.textName = null;

        // Clearing the target makes a second unbind throw.
        this.target = null;
    }
}
