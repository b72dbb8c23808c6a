package com.torrara.argovpn.databinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a setting with a checkbox, an icon, a title and a summary.
 */
public final class ItemSettingCheckboxBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final CheckBox checkBox;
    
    public final ImageView iconImage;
    
    public final TextView titleText;
    
    public final TextView summaryText;

    /**
     * titleText and summaryText are both TextViews and must be passed in this order. The checkbox
     * comes before the icon.
     */
    public ItemSettingCheckboxBinding(LinearLayout root, CheckBox checkBox, ImageView iconImage,
            TextView titleText, TextView summaryText) {
        this.root = root;
        this.checkBox = checkBox;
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
