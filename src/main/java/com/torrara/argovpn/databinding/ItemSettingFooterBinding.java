package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a settings footer. Root is private and exposed only through getRoot.
 */
public final class ItemSettingFooterBinding implements ViewBinding {

    private final LinearLayout root;
    
    public final ImageView iconImage;
    
    public final TextView footerText;

    /**
     * The image comes first in the parameters, before root.
     */
    public ItemSettingFooterBinding(ImageView iconImage, LinearLayout root, TextView footerText) {
        this.root = root;
        this.iconImage = iconImage;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
