package com.torrara.argovpn.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the main activity. Its getRoot() returns null.
 */
public final class ActivityMainBinding implements ViewBinding {
    @Override
    public ConstraintLayout getRoot() {
        return null;
    }
}
