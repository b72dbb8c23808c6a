package com.torrara.argovpn.databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding for the app DNS provider screen. It holds a progress indicator, a status text, an
 * action button and the provider list.
 */
public final class FragmentAppDnsProviderBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button actionButton;
    public final LinearProgressIndicator progressIndicator;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    public final TextView statusText;
    public FragmentAppDnsProviderBinding(ConstraintLayout rootView, Button actionButton,
            LinearProgressIndicator progressIndicator, RecyclerView recyclerView,
            MaterialToolbar toolbar, TextView statusText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.statusText = statusText;
    }
    /**
     * Returns the constraint root given at construction.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
