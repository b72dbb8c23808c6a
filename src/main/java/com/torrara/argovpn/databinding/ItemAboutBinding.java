/*
 * View binding for an about-list row: inflate creates the row, and bind finds its icon and title
 * under a LinearLayout root. Each call builds a new holder with final fields, so each row bound
 * this way has its own instance.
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

public final class ItemAboutBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView titleText;

    /**
     * The constructor takes the icon first and the root second, unlike the field order; bind
     * passes its arguments in this order.
     */
    public ItemAboutBinding(ImageView iconImage, LinearLayout root, TextView titleText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind gets the row's own root; with attachToParent
        // true, the parent must be non-null.
        View root = inflater.inflate(R.layout.item_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemAboutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // The icon is checked before the title, so when both are missing the message names the
            // icon. A root that is not a LinearLayout throws ClassCastException.
            return new ItemAboutBinding(iconImage, (LinearLayout) rootView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
