package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a network type entry. Root is private and only exposed through getRoot.
 */
public final class ItemNetworkTypeBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final TextView labelText;
    
    public final ImageView iconImage;

    /**
     * The image is passed before root, and its field is assigned last. Only the parameter order
     * matters to callers.
     */
    public ItemNetworkTypeBinding(ImageView iconImage, LinearLayout root, TextView labelText) {
        this.root = root;
        this.labelText = labelText;
        this.iconImage = iconImage;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
