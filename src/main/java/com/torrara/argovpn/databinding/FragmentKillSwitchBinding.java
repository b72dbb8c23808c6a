/*
 * Holds typed references to the kill switch layout's button, page indicator, title, toolbar and
 * ViewPager2 under a CoordinatorLayout root. inflate always inflates without attaching, adds the
 * root to the parent itself when asked, and then hands the tree to bind. bind looks up each
 * required view by id and fails on the first one that is missing.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.torrara.argovpn.R;

import me.relex.circleindicator.CircleIndicator3;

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
        return rootView;
    }

    public static FragmentKillSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view equal to the layout's own root,
        // which bind casts to CoordinatorLayout; attaching with true would return the parent
        // instead.
        View root = inflater.inflate(R.layout.fragment_kill_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentKillSwitchBinding bind(View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of the labelled block leaves
        // the id of the first missing view for the message below. The lookup order is button,
        // indicator, title_text, toolbar and then view_pager.
        missingId: {
            id = R.id.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.indicator;
            CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // The cast expects rootView to be the layout's CoordinatorLayout; any other root type
            // throws ClassCastException.
            return new FragmentKillSwitchBinding((CoordinatorLayout) rootView, button, indicator, titleText, toolbar, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
