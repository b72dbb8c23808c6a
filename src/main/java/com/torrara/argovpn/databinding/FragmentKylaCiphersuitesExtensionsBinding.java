/*
 * Inflates this layout and holds its button, RecyclerView and Spinner under a LinearLayout root.
 * inflate never attaches the result: parent only supplies layout parameters. It looks the three
 * views up in order and throws with the resource name of the first one not found.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentKylaCiphersuitesExtensionsBinding implements ViewBinding {

    public final LinearLayout rootView;

    // region Public Access Fields for Binding in Fragment
    public final MaterialButton button;

    public final RecyclerView recyclerView;

    public final Spinner spinner;
    // endregion

    public FragmentKylaCiphersuitesExtensionsBinding(final LinearLayout rootView, final MaterialButton button, final RecyclerView recyclerView, final Spinner spinner) {
        this.rootView = rootView;

        this.button = button;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
    }

    /**
     * The root of FragmentKylaCiphersuitesExtensionsBinding is the main LinearLayout.
     *
     * @return The root view of this binding.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Unlike the kill switch binding, there is no bind(View) and no attach flag; callers get a
     * detached root and add getRoot() to a parent themselves.
     */
    public static FragmentKylaCiphersuitesExtensionsBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
        final View root = inflater.inflate(R.layout.fragment_kyla_ciphersuites_extensions, parent, false);

        // Id of the view being looked up, used in the error message when it is missing
        int resId = R.id.button;
        final MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(root, R.id.button);
        if (button != null) {
            resId = R.id.recycler_view;
            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
            if (recyclerView != null) {
                resId = R.id.spinner;
                final Spinner spinner = (Spinner) ViewBindings.findChildViewById(root, R.id.spinner);
                if (spinner != null) {
                    // The root is cast to LinearLayout, so a layout with any other root type
                    // throws ClassCastException here.
                    return new FragmentKylaCiphersuitesExtensionsBinding((LinearLayout) root, button, recyclerView, spinner);
                }
            }
        }

        // resId holds the last id tried. Each step runs only after the previous view was found, so
        // that id is always the first missing one.
        final String resourceName = root.getResources().getResourceName(resId);

        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
