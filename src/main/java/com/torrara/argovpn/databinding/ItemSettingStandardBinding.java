package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a plain setting with an icon, a title and a summary.
 */
public final class ItemSettingStandardBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView titleText;
    
    public final TextView summaryText;

    /**
     * titleText and summaryText are both TextViews, so argument order decides which view is which.
     */
    public ItemSettingStandardBinding(LinearLayout root, ImageView iconImage, TextView titleText,
            TextView summaryText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
