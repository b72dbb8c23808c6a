/*
 * View binding for a server row: inflate creates item_falcon_server, and bind resolves eight child
 * views under a LinearLayout root: a flag image, an info layout, a Lottie animation view, a
 * progress bar and four texts. The lookups run in that fixed order, and the first one that finds
 * nothing ends bind with a NullPointerException naming its resource. The holder is therefore built
 * only when all eight exist, and each call returns a new instance with final fields.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.torrara.argovpn.R;

/**
 * Holds the row's views and does nothing beyond lookup; what each view shows is set by the code
 * that owns the binding.
 */
public final class ItemFalconServerBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final ImageView flagImage;
    
    /**
     * infoLayout is a LinearLayout found by its own id, separate from the root field of the same
     * type.
     */
    public final LinearLayout infoLayout;
    
    public final LottieAnimationView animationView;
    
    public final ProgressBar progressBar;
    
    public final TextView nameText;
    
    public final TextView addressText;
    
    public final TextView pingText;
    
    public final TextView statusText;

    /**
     * Parameter order is the order bind passes its results in. The four TextView parameters share
     * a type, so swapping them compiles but wires the wrong texts.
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

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemFalconServerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind gets the row root; a null parent with attachToParent
        // true throws on addView.
        View root = inflater.inflate(R.layout.item_falcon_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemFalconServerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.flag_image;
            ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
            if (flagImage == null) {
                break missingId;
            }
            id = R.id.info_layout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }
            id = R.id.animation_view;
            // The animation view must be a LottieAnimationView; any other class under this id
            // throws ClassCastException at this assignment.
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // The four texts are checked name, address, ping, status; with several absent, only
            // the first in that order appears in the message.
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = R.id.address_text;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }
            id = R.id.ping_text;
            TextView pingText = ViewBindings.findChildViewById(rootView, id);
            if (pingText == null) {
                break missingId;
            }
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            // The root cast requires the layout's top element to be a LinearLayout.
            return new ItemFalconServerBinding((LinearLayout) rootView, flagImage, infoLayout, animationView, progressBar, nameText, addressText, pingText, statusText);
        }
        // The message carries the resource name rather than the numeric id, so the missing view
        // can be matched to its declaration in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
