/*
 * Holds the Falcon screen's coordinator root, a linear progress indicator and a toolbar as fields
 * set by the constructor. The root stays private and is reached through getRoot. No lookup happens
 * here, so callers pass views they have already found.
 */
package com.torrara.argovpn.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentFalconBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final LinearProgressIndicator progressIndicator;
    public final MaterialToolbar toolbar;
    public FragmentFalconBinding(CoordinatorLayout rootView,
            LinearProgressIndicator progressIndicator, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
        this.toolbar = toolbar;
    }
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
