package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a language choice. Root is private, so callers reach it only through getRoot.
 */
public final class ItemLanguageSelectionBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final ImageView flagImage;
    
    public final TextView nameText;
    
    public final TextView nativeNameText;

    /**
     * nameText and nativeNameText are both TextViews and are told apart only by their position.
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

}
