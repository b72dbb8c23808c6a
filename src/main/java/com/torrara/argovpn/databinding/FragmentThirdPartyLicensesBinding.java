package com.torrara.argovpn.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding for the third-party licenses screen, a toolbar over one list.
 */
public final class FragmentThirdPartyLicensesBinding implements ViewBinding {
    
    public final CoordinatorLayout root;
    
    public final RecyclerView recyclerView;
    
    public final MaterialToolbar toolbar;

    public FragmentThirdPartyLicensesBinding(CoordinatorLayout root, RecyclerView recyclerView,
            MaterialToolbar toolbar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    /**
     * The CoordinatorLayout passed in is returned as the screen's root view.
     */
    @NonNull
    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

}
