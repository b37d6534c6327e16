/*
 * Each lookup goes through findRequiredViewAsType. A row layout that lacks one of the four ids, or
 * holds a view of another type under it, therefore fails at construction instead of leaving a null
 * field. unbind can run only once per binding.
 */
package jio.myjio.appsforjio.jioapps.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jio.myjio.appsforjio.jioapps.R;

/**
 * Fills the AppListHolder fields from the row view and clears them again in unbind.
 */
public class AppListHolder_ViewBinding<T extends AppListHolder> implements Unbinder {
    protected T target;

    public AppListHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The text "field 'imageLogo'" names the field in the error raised when the view is absent
        // or of the wrong type.
        target.imageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'imageLogo'", ImageView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'textDesc'", TextView.class);
        target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageLogo = null;
        target.textName = null;
        target.textDesc = null;
        target.layoutItem = null;

        this.target = null;
    }
}
