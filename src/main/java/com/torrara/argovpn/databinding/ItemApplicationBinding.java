package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Row binding for an installed application entry with an icon, a name and a selection checkbox.
 */
public final class ItemApplicationBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView nameText;
    
    public final MaterialCheckBox checkBox;

    /**
     * The views are stored as given. The checkbox state is not read or set here.
     */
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

}
