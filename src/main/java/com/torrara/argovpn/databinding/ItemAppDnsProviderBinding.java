package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Row binding for a DNS provider entry. The name text sits between a leading and a trailing image.
 */
public final class ItemAppDnsProviderBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final TextView nameText;
    
    public final ImageView leadingImage;
    
    public final ImageView trailingImage;

    /**
     * leadingImage and trailingImage have the same type. Swapping them compiles but binds the
     * wrong views.
     */
    public ItemAppDnsProviderBinding(LinearLayout root, TextView nameText,
            ImageView leadingImage, ImageView trailingImage) {
        this.root = root;
        this.nameText = nameText;
        this.leadingImage = leadingImage;
        this.trailingImage = trailingImage;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
