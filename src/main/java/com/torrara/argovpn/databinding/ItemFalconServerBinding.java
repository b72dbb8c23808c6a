package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Row binding for a server entry. It holds a flag, an animation, a progress bar and four text
 * views.
 */
public final class ItemFalconServerBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView flagImage;
    
    public final LinearLayout infoLayout;
    
    public final LottieAnimationView animationView;
    
    public final ProgressBar progressBar;
    
    public final TextView nameText;
    
    public final TextView addressText;
    
    public final TextView pingText;
    
    public final TextView statusText;

    /**
     * Four TextView parameters appear in a row, so argument order alone decides which view shows
     * the name, address, ping or status.
     */
    public ItemFalconServerBinding(LinearLayout root, ImageView flagImage,
            LinearLayout infoLayout, LottieAnimationView animationView, ProgressBar progressBar,
            TextView nameText, TextView addressText, TextView pingText, TextView statusText) {
        this.root = root;
        this.flagImage = flagImage;
        this.infoLayout = infoLayout;
        this.animationView = animationView;
        this.progressBar = progressBar;
        this.nameText = nameText;
        this.addressText = addressText;
        this.pingText = pingText;
        this.statusText = statusText;
    }

    /**
     * The root returned here is separate from infoLayout, which is only a nested group inside the
     * row.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

}
