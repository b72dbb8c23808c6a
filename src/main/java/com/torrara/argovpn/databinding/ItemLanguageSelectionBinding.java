/*
 * View binding for a language selection row: inflate creates item_language_selection, and bind
 * resolves a flag image, a name text and a native-name text under a LinearLayout root. The root is
 * private, so callers reach it only through getRoot, while the three child views are public final
 * fields.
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

public final class ItemLanguageSelectionBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final ImageView flagImage;
    
    public final TextView nameText;
    
    public final TextView nativeNameText;

    /**
     * Parameter order matches the field order and bind's call; the two TextView parameters can be
     * swapped without a compile error.
     */
    public ItemLanguageSelectionBinding(LinearLayout root, ImageView flagImage, TextView nameText,
            TextView nativeNameText) {
        this.root = root;
        this.flagImage = flagImage;
        this.nameText = nameText;
        this.nativeNameText = nativeNameText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemLanguageSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The detached inflate gives bind the row's root; a null parent with attachToParent true
        // throws at addView.
        View root = inflater.inflate(R.layout.item_language_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemLanguageSelectionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.flag_image;
            ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
            if (flagImage == null) {
                break missingId;
            }
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            // Checks run flag, name, then native name, and the message names the first absent one.
            id = R.id.native_name_text;
            TextView nativeNameText = ViewBindings.findChildViewById(rootView, id);
            if (nativeNameText == null) {
                break missingId;
            }
            // The root cast fails with ClassCastException when the top element is not a
            // LinearLayout.
            return new ItemLanguageSelectionBinding((LinearLayout) rootView, flagImage, nameText, nativeNameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
