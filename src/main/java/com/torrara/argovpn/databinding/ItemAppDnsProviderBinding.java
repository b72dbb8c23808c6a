/*
 * View binding for an app DNS provider row: it exposes the LinearLayout root, a name text and two
 * images, one leading and one trailing. bind resolves the three children in the order name,
 * leading, trailing, and the first absent one ends the lookup with a NullPointerException. inflate
 * is a thin wrapper that inflates the row and passes it to bind.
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

public final class ItemAppDnsProviderBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final TextView nameText;
    
    public final ImageView leadingImage;
    
    public final ImageView trailingImage;

    /**
     * Both images are plain ImageViews, so passing them in the wrong order compiles but swaps
     * leading and trailing.
     */
    public ItemAppDnsProviderBinding(LinearLayout root, TextView nameText,
            ImageView leadingImage, ImageView trailingImage) {
        this.root = root;
        this.nameText = nameText;
        this.leadingImage = leadingImage;
        this.trailingImage = trailingImage;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemAppDnsProviderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated unattached so that its own root reaches bind; addView then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_app_dns_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemAppDnsProviderBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.leading_image;
            // Any ImageView subclass under this id matches; a view of another class throws
            // ClassCastException at this assignment.
            ImageView leadingImage = ViewBindings.findChildViewById(rootView, id);
            if (leadingImage == null) {
                break missingId;
            }
            id = R.id.trailing_image;
            ImageView trailingImage = ViewBindings.findChildViewById(rootView, id);
            if (trailingImage == null) {
                break missingId;
            }
            // Reached only when all three children exist; the root must be a LinearLayout or this
            // cast throws.
            return new ItemAppDnsProviderBinding((LinearLayout) rootView, nameText, leadingImage, trailingImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
