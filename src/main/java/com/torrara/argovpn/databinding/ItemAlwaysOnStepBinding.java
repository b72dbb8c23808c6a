/*
 * View binding for the always-on step row: it inflates item_always_on_step, or binds an existing
 * row, and resolves an icon and a step text under a LinearLayout root. Both child views are
 * required, and bind throws before constructing the holder if either is absent.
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

public final class ItemAlwaysOnStepBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView stepText;

    /**
     * Parameters run icon, root, text, which is not the field order; callers building the holder
     * by hand must follow this signature.
     */
    public ItemAlwaysOnStepBinding(ImageView iconImage, LinearLayout root, TextView stepText) {
        this.root = root;
        this.iconImage = iconImage;
        this.stepText = stepText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemAlwaysOnStepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation keeps the returned view as the row root that bind casts; attaching
        // happens only on request, and then parent must be non-null.
        View root = inflater.inflate(R.layout.item_always_on_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemAlwaysOnStepBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.step_text;
            TextView stepText = ViewBindings.findChildViewById(rootView, id);
            if (stepText == null) {
                break missingId;
            }
            // The root is cast to LinearLayout here; a different root type in the layout throws
            // ClassCastException.
            return new ItemAlwaysOnStepBinding(iconImage, (LinearLayout) rootView, stepText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
