/*
 * Finds the logo, name, description and action button views inside an ad row and stores them in
 * the holder's fields, then clears all four again on unbind. The fields stay set from construction
 * until unbind is called once.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

public class TopAppAdapter$ViewHolder_ViewBinding<T extends TopAppAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if its id is missing from the row or the view has another type, so the
     * row layout must hold all four ids.
     */
    public TopAppAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
        target.buttonInstall = Utils.findRequiredViewAsType(source, R.id.button_action, "field 'buttonInstall'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageLogo = null;
        target.textName = null;
        target.textDesc = null;
        target.buttonInstall = null;

        // Clearing the target makes a second unbind throw instead of clearing again.
        this.target = null;
    }
}
