package com.torrara.argovpn.databinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the Falcon compatibility card. Its getRoot() returns null.
 */
public final class CustomLayoutFalconCompatibilityBinding implements ViewBinding {
    @Override
    public MaterialCardView getRoot() {
        return null;
    }
}
