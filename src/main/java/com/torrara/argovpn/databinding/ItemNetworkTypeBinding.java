/*
 * View binding for a network-type row that offers only bind, so callers inflate the layout
 * themselves and pass its root. bind finds an icon and a label under a LinearLayout root; the root
 * field is private and reached through getRoot.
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

public final class ItemNetworkTypeBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final TextView labelText;
    
    public final ImageView iconImage;

    /**
     * Takes the icon first and the root second, which is not the field order; bind passes its
     * values in this order.
     */
    public ItemNetworkTypeBinding(ImageView iconImage, LinearLayout root, TextView labelText) {
        this.root = root;
        this.labelText = labelText;
        this.iconImage = iconImage;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemNetworkTypeBinding bind(View rootView) {
        int id;
        missingId: {
            // The icon is checked before the label, so when both are missing the message names the
            // icon.
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            // The root cast fails with ClassCastException if the passed view is not a
            // LinearLayout.
            return new ItemNetworkTypeBinding(iconImage, (LinearLayout) rootView, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
