/*
 * Holds direct references to the Falcon rules screen's two buttons and its title, rooted at a
 * NestedScrollView. The caller passes every view in, so the class does no lookup or inflation of
 * its own.
 */
package com.torrara.argovpn.databinding;

/**
 * Binding class for the Falcon rules fragment.
 * It provides direct access to the views in the layout.
 */
public final class FragmentFalconRulesBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final androidx.core.widget.NestedScrollView rootView;

    @androidx.annotation.NonNull
    public final android.widget.Button primaryButton;

    @androidx.annotation.NonNull
    public final android.widget.Button secondaryButton;

    @androidx.annotation.NonNull
    public final android.widget.TextView titleView;

    public FragmentFalconRulesBinding(
            @androidx.annotation.NonNull androidx.core.widget.NestedScrollView rootView,
            @androidx.annotation.NonNull android.widget.Button primaryButton,
            @androidx.annotation.NonNull android.widget.Button secondaryButton,
            @androidx.annotation.NonNull android.widget.TextView titleView) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleView = titleView;
    }

    /**
     * Returns the NestedScrollView passed to the constructor, as ViewBinding requires.
     */
    @Override
    @androidx.annotation.NonNull
    public androidx.core.widget.NestedScrollView getRoot() {
        return rootView;
    }
}
