package com.torrara.argovpn.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the excluded IP screen: an IP input with its layout and the list of entries.
 */
public final class FragmentExcludeIpBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final TextInputEditText ipInput;
    public final RecyclerView recyclerView;
    public final TextInputLayout ipInputLayout;
    public final MaterialToolbar toolbar;
    public FragmentExcludeIpBinding(CoordinatorLayout rootView, TextInputEditText ipInput,
            RecyclerView recyclerView, TextInputLayout ipInputLayout, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.ipInput = ipInput;
        this.recyclerView = recyclerView;
        this.ipInputLayout = ipInputLayout;
        this.toolbar = toolbar;
    }
    /**
     * Returns the coordinator root given at construction.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
