package com.torrara.argovpn.databinding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import me.relex.circleindicator.CircleIndicator3;

/**
 * View binding for the kill-switch screen. It holds the views it is given and does not look any of
 * them up.
 */
public final class FragmentKillSwitchBinding implements ViewBinding {

    public final CoordinatorLayout rootView;

    // region Public Access Fields for Binding in Fragment
    public final MaterialButton button;

    public final CircleIndicator3 indicator;

    public final TextView titleText;

    public final MaterialToolbar toolbar;

    public final ViewPager2 viewPager;
    // endregion

    public FragmentKillSwitchBinding(final CoordinatorLayout rootView, final MaterialButton button, final CircleIndicator3 indicator, final TextView titleText, final MaterialToolbar toolbar, final ViewPager2 viewPager) {
        this.rootView = rootView;

        this.button = button;
        this.indicator = indicator;
        this.titleText = titleText;
        this.toolbar = toolbar;

        this.viewPager = viewPager;
    }

    /**
     * The root of FragmentKillSwitchBinding is the main CoordinatorLayout.
     *
     * @return The root view of this binding.
     */
    public CoordinatorLayout getRoot() {
        // Returns the CoordinatorLayout passed to the constructor.
        return rootView;
    }

}
