/*
 * View binding for a settings footer row: bind finds an icon and a footer text under a
 * LinearLayout root, and callers supply the inflated view since no inflate method exists. The root
 * is private and reached through getRoot.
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

public final class ItemSettingFooterBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView footerText;

    /**
     * The icon comes before the root in this signature; bind passes its values in this order.
     */
    public ItemSettingFooterBinding(ImageView iconImage, LinearLayout root, TextView footerText) {
        this.root = root;
        this.iconImage = iconImage;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemSettingFooterBinding bind(View rootView) {
        int id;
        missingId: {
            // The icon is checked first, so a layout missing both views reports the icon.
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }
            // Fails with ClassCastException if the root is not a LinearLayout.
            return new ItemSettingFooterBinding(iconImage, (LinearLayout) rootView, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
