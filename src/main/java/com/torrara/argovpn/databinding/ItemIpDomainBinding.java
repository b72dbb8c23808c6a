/*
 * View binding for the item_ip_domain row: it resolves an icon, a value text and an action icon
 * below a LinearLayout root, and returns them with the root in a holder of final fields. inflate
 * inflates the row without attaching it, adds it to the parent when asked, and delegates to bind.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class ItemIpDomainBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView valueText;
    
    /**
     * Typed as AppCompatImageView rather than ImageView, so the view under action_icon must be
     * that class or a subclass.
     */
    public final AppCompatImageView actionIcon;

    public ItemIpDomainBinding(LinearLayout root, ImageView iconImage, TextView valueText,
            AppCompatImageView actionIcon) {
        this.root = root;
        this.iconImage = iconImage;
        this.valueText = valueText;
        this.actionIcon = actionIcon;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemIpDomainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The detached inflate returns the row's own root for bind; adding it to parent afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_ip_domain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemIpDomainBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups stop at the first absent view, in the order icon, value text, action icon.
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            id = R.id.action_icon;
            AppCompatImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }
            // A root that is not a LinearLayout fails this cast with ClassCastException.
            return new ItemIpDomainBinding((LinearLayout) rootView, iconImage, valueText, actionIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
