/*
 * View binding for the item_kyla row: bind resolves four images and three texts below a
 * LinearLayout root and builds a holder of final fields. inflate inflates the row detached and
 * then delegates to bind. The lookups check the images first (icon, logo, badge, status), then the
 * texts (title, subtitle, value), and the first missing view ends bind with a NullPointerException
 * naming its resource.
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

import com.torrara.argovpn.R;

public final class ItemKylaBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final ImageView logoImage;
    
    public final ImageView badgeImage;
    
    public final ImageView statusImage;
    
    public final TextView titleText;
    
    public final TextView subtitleText;
    
    public final TextView valueText;

    /**
     * Four ImageView and three TextView parameters share types, so any reordering compiles but
     * swaps views; bind passes them in exactly this order.
     */
    public ItemKylaBinding(LinearLayout root, ImageView iconImage, ImageView logoImage,
            ImageView badgeImage, ImageView statusImage, TextView titleText, TextView subtitleText,
            TextView valueText) {
        this.root = root;
        this.iconImage = iconImage;
        this.logoImage = logoImage;
        this.badgeImage = badgeImage;
        this.statusImage = statusImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemKylaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the row root; parent is touched only when
        // attachToParent is true, and must then be non-null.
        View root = inflater.inflate(R.layout.item_kyla, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemKylaBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image;
            // Each lookup assigns the generic result to the declared type, so a view of an
            // unrelated class under the id throws ClassCastException here rather than returning
            // null.
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }
            id = R.id.badge_image;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }
            id = R.id.status_image;
            ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
            if (statusImage == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            // Reached only after all seven lookups succeed; the root cast requires a LinearLayout.
            return new ItemKylaBinding((LinearLayout) rootView, iconImage, logoImage, badgeImage, statusImage, titleText, subtitleText, valueText);
        }
        // id still holds the lookup that broke out, and getResourceName turns it into the readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
