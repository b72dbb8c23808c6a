package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for an IP or domain entry with an icon, a value and an action icon.
 */
public final class ItemIpDomainBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView valueText;
    
    public final AppCompatImageView actionIcon;

    /**
     * actionIcon is an AppCompatImageView, while iconImage is a plain ImageView. Callers need the
     * subtype for the action icon.
     */
    public ItemIpDomainBinding(LinearLayout root, ImageView iconImage, TextView valueText,
            AppCompatImageView actionIcon) {
        this.root = root;
        this.iconImage = iconImage;
        this.valueText = valueText;
        this.actionIcon = actionIcon;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
