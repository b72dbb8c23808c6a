/*
 * Groups the about screen's views into final fields set once through the constructor: the
 * coordinator root, a recycler list, the toolbar, and a title and a subtitle text. getRoot returns
 * the coordinator layout. There is no inflate or bind here, so the caller supplies views it has
 * already found.
 */
package com.torrara.argovpn.databinding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentAboutBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    public final TextView subtitleText;
    public FragmentAboutBinding(CoordinatorLayout rootView, RecyclerView recyclerView,
            MaterialToolbar toolbar, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
