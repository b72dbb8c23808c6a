/*
 * View binding for a checkbox settings row. With no inflate method, callers inflate the layout and
 * pass its root to bind, which finds a check box, an icon, a title and a summary under a
 * LinearLayout root. The lookups stop at the first absent view and throw a NullPointerException
 * naming it, so a returned holder has all four children.
 */
package com.torrara.argovpn.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class ItemSettingCheckboxBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final CheckBox checkBox;
    
    public final ImageView iconImage;
    
    public final TextView titleText;
    
    public final TextView summaryText;

    /**
     * Parameters follow field order; the two TextView parameters share a type, so swapping them
     * compiles but exchanges title and summary.
     */
    public ItemSettingCheckboxBinding(LinearLayout root, CheckBox checkBox, ImageView iconImage,
            TextView titleText, TextView summaryText) {
        this.root = root;
        this.checkBox = checkBox;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemSettingCheckboxBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.check_box;
            // Any CheckBox subclass matches; a view of another class under this id throws
            // ClassCastException.
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            // The title is checked before the summary, so a layout missing both reports the title.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.summary_text;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }
            // The root cast requires a LinearLayout.
            return new ItemSettingCheckboxBinding((LinearLayout) rootView, checkBox, iconImage, titleText, summaryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
