package com.torrara.argovpn.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the Lottie bottom sheet. Its getRoot() returns null.
 */
public final class FragmentBottomSheetLottieBinding implements ViewBinding {
    @Override
    public LinearLayout getRoot() {
        return null;
    }
}
