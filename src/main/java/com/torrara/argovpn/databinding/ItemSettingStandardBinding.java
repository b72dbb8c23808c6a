/*
 * View binding for a standard settings row: callers inflate the layout and hand its root to bind,
 * which finds an icon, a title and a summary under a LinearLayout root. Lookups stop at the first
 * absent view and throw a NullPointerException naming it.
 */
package com.torrara.argovpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class ItemSettingStandardBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView titleText;
    
    public final TextView summaryText;

    /**
     * Parameters follow field order; title and summary share the TextView type, so swapping them
     * compiles but exchanges the two.
     */
    public ItemSettingStandardBinding(LinearLayout root, ImageView iconImage, TextView titleText,
            TextView summaryText) {
        this.root = root;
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
    public static ItemSettingStandardBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image;
            // Each lookup assigns to its declared type, so a view of an unrelated class under the
            // id throws ClassCastException rather than counting as missing.
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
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
            return new ItemSettingStandardBinding((LinearLayout) rootView, iconImage, titleText, summaryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
