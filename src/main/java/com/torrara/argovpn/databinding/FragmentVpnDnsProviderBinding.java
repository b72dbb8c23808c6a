package com.torrara.argovpn.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding for the VPN DNS provider screen, a toolbar and a list of providers.
 */
public final class FragmentVpnDnsProviderBinding implements ViewBinding {
    
    public final CoordinatorLayout root;
    
    public final RecyclerView recyclerView;
    
    public final MaterialToolbar toolbar;

    public FragmentVpnDnsProviderBinding(CoordinatorLayout root, RecyclerView recyclerView,
            MaterialToolbar toolbar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    /**
     * The CoordinatorLayout given at construction is returned as the root view.
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

}
