/*
 * Wraps the Falcon compatibility layout, whose root is a MaterialCardView, in a binding that
 * exposes only that root. No children are looked up, so bind succeeds for any non-null card view.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.torrara.argovpn.R;

/**
 * Binding for the Falcon compatibility card; the layout's views are reached through its root.
 */
public final class CustomLayoutFalconCompatibilityBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public CustomLayoutFalconCompatibilityBinding(MaterialCardView rootView) {
        this.rootView = rootView;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static CustomLayoutFalconCompatibilityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to parent only on request, so parent may be null only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.custom_layout_falcon_compatibility, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomLayoutFalconCompatibilityBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of another view type fails this cast with ClassCastException.
        return new CustomLayoutFalconCompatibilityBinding((MaterialCardView) rootView);
    }
}
