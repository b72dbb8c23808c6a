/*
 * Inflates the exclude-IP screen and binds four views onto a CoordinatorLayout root: its IP text
 * field, the layout around that field, a recycler list and a toolbar. bind looks the four up in a
 * fixed order and throws a NullPointerException naming the first one absent.
 */
package com.torrara.argovpn.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrara.argovpn.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static FragmentExcludeIpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; added to parent only when attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_exclude_ip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentExcludeIpBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so after a break it identifies the missing view.
        int id;
        missingId: {
            id = R.id.ip_input;
            TextInputEditText ipInput = ViewBindings.findChildViewById(rootView, id);
            if (ipInput == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The input layout is looked up after the list, so a layout missing both the list and
            // the input layout reports only the list.
            id = R.id.ip_input_layout;
            TextInputLayout ipInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (ipInputLayout == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The root is cast to CoordinatorLayout; any other root type throws ClassCastException
            // here.
            return new FragmentExcludeIpBinding((CoordinatorLayout) rootView, ipInput, recyclerView, ipInputLayout, toolbar);
        }
        // getResourceName expands the numeric id into the full resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
