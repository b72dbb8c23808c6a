/*
 * Holds the Kyla screen's coordinator root together with its tab bar, toolbar and view pager as
 * final fields, and getRoot returns the coordinator layout. The class has no inflate or bind
 * method, so callers pass in views they have already found.
 */
package com.torrara.argovpn.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class ActivityKylaBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final TabLayout tabLayout;
    public final MaterialToolbar toolbar;
    public final ViewPager2 viewPager;
    public ActivityKylaBinding(CoordinatorLayout rootView, TabLayout tabLayout,
            MaterialToolbar toolbar, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
