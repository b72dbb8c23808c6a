/*
 * View binding for an application row: inflate builds item_application, and bind resolves an icon,
 * a name text and a MaterialCheckBox beneath its LinearLayout root. The result is a new holder
 * with final fields, so pointing it at a different tree means calling bind again on that tree's
 * root.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.torrara.argovpn.R;

public final class ItemApplicationBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView nameText;
    
    public final MaterialCheckBox checkBox;

    public ItemApplicationBinding(LinearLayout root, ImageView iconImage, TextView nameText,
            MaterialCheckBox checkBox) {
        this.root = root;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.checkBox = checkBox;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemApplicationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached; the row joins parent only when attachToParent is true, and parent
        // must then be non-null.
        View root = inflater.inflate(R.layout.item_application, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemApplicationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.check_box;
            // The check box must be a MaterialCheckBox or a subclass; a plain CheckBox under this
            // id fails the cast here.
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            // The checks run icon, name, check box, so with several views absent the message names
            // the first of these.
            return new ItemApplicationBinding((LinearLayout) rootView, iconImage, nameText, checkBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
