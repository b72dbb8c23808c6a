package com.torrara.argovpn.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a license entry with a header and a content area.
 */
public final class ItemLicenseBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final View divider;
    
    public final AppCompatImageView arrowIcon;
    
    public final LinearLayout headerLayout;
    
    public final LinearLayout contentLayout;
    
    public final TextView titleText;
    
    public final TextView authorText;
    
    public final TextView licenseText;
    
    public final TextView urlText;

    /**
     * headerLayout and contentLayout are separate groups, so code can toggle the content area
     * without touching the header. arrowIcon sits alongside them for showing that state.
     */
    public ItemLicenseBinding(LinearLayout root, View divider, AppCompatImageView arrowIcon,
            LinearLayout headerLayout, LinearLayout contentLayout, TextView titleText,
            TextView authorText, TextView licenseText, TextView urlText) {
        this.root = root;
        this.divider = divider;
        this.arrowIcon = arrowIcon;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.authorText = authorText;
        this.licenseText = licenseText;
        this.urlText = urlText;
    }

    /**
     * Returns the root row, which contains both the header and the content layouts.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
