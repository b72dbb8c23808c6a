package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for one step in the always-on instructions, an icon and step text.
 */
public final class ItemAlwaysOnStepBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView stepText;

    /**
     * The image comes before root in the parameter list, unlike most row bindings here.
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

}
