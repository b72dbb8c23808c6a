package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for an about-screen entry, an icon and a title.
 */
public final class ItemAboutBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView titleText;

    /**
     * The parameter order differs from the field order, with the image first. Callers must pass
     * the views in this order.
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

}
