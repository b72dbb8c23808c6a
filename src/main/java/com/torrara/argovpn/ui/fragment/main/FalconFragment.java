/*
 * Hosts the Falcon screen. onCreateView inflates the layout by hand and builds
 * FragmentFalconBinding only after each required child view is found. onViewCreated installs the
 * toolbar and connects a fragment-scoped FalconSharedViewModel's termsAccepted and fetchState to
 * FalconObserver instances. onDestroyView removes the toolbar and drops the binding.
 */
package com.torrara.argovpn.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentFalconBinding;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class FalconFragment extends Fragment {
    public FalconSharedViewModel sharedViewModel;
    public FragmentFalconBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_falcon, container, false);
        // i always holds the id being looked up, so when a lookup returns null the exception names
        // that view; if the app bar is found but the placeholder is not, i is
        // R.id.fragment_placeholder.
        int i = R.id.appbar_layout;
        AppBarLayout appbarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar_layout);
        if (appbarLayout != null) {
            // The layout's root must be a CoordinatorLayout, or this cast fails.
            CoordinatorLayout root = (CoordinatorLayout) view;
            i = R.id.fragment_placeholder;
            // The app bar and placeholder are only checked for presence; the binding keeps the
            // root, progress bar and toolbar.
            FrameLayout fragmentPlaceholder = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fragment_placeholder);
            if (fragmentPlaceholder != null) {
                i = R.id.horizontal_progressbar;
                LinearProgressIndicator horizontalProgressbar = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.horizontal_progressbar);
                if (horizontalProgressbar != null) {
                    i = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        this.binding = new FragmentFalconBinding(root, horizontalProgressbar, toolbar);
                        return root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((BaseActivity) requireActivity()).setSupportActionBar(this.binding.toolbar);
        FalconSharedViewModel falconSharedViewModel = new ViewModelProvider(this).get(FalconSharedViewModel.class);
        this.sharedViewModel = falconSharedViewModel;
        falconSharedViewModel.termsAccepted.observe(this.getViewLifecycleOwner(), new FalconObserver(this, 1));
        this.sharedViewModel.fetchState.observe(this.getViewLifecycleOwner(), new FalconObserver(this, 0));
    }
}
