/*
 * Wraps the Lottie bottom-sheet layout, whose root is a LinearLayout, and exposes just that root.
 * bind looks up no children, so it only checks for null and casts.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.torrara.argovpn.R;

/**
 * Binding for the Lottie bottom sheet; the layout's views are reached through its root.
 */
public final class FragmentBottomSheetLottieBinding implements ViewBinding {
    private final LinearLayout rootView;

    public FragmentBottomSheetLottieBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBottomSheetLottieBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attached to parent only when attachToParent is true; otherwise parent just supplies
        // layout parameters and may be null.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_lottie, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBottomSheetLottieBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root that is not a LinearLayout fails here with ClassCastException.
        return new FragmentBottomSheetLottieBinding((LinearLayout) rootView);
    }
}
