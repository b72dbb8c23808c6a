/*
 * View binding for the VPN DNS provider screen: it inflates the layout, or binds an existing tree,
 * and exposes the CoordinatorLayout root, a recycler view and a toolbar as final fields. Lookups
 * run in a fixed order, recycler view first, so when both views are absent the error names the
 * recycler view.
 */
package com.torrara.argovpn.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.torrara.argovpn.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FragmentVpnDnsProviderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that bind receives the layout root. It is added to
        // parent only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_vpn_dns_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentVpnDnsProviderBinding bind(View rootView) {
        int id;
        // Each failed check breaks out of this labeled block, and the code after it turns the last
        // id tried into a resource name for the exception.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // This cast fails with ClassCastException if the layout's top element is not a
            // CoordinatorLayout.
            return new FragmentVpnDnsProviderBinding((CoordinatorLayout) rootView, recyclerView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
