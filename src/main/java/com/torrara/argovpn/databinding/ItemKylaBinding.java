package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding with four image views and three text views.
 */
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
     * Four ImageView parameters and three TextView parameters appear in a row. Only their order
     * maps each view to its field, so keep it the same as the layout.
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

}
