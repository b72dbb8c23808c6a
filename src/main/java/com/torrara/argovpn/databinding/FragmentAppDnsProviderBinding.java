/*
 * Inflates the app DNS provider layout and binds five required children onto a ConstraintLayout
 * root: an action button, a linear progress indicator, a recycler list, a toolbar and a status
 * text. inflate goes through bind, which checks the children in a fixed order and stops at the
 * first absent one.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.torrara.argovpn.R;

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
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentAppDnsProviderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with parent for layout parameters but not attached. Attachment happens only
        // when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_app_dns_provider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentAppDnsProviderBinding bind(View rootView) {
        // Holds the id of the view being looked up, so when a lookup fails and the block breaks,
        // the message below names that exact view.
        int id;
        missingId: {
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.progress_indicator;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }
            // Example: if the action button and progress indicator are found but the recycler view
            // is missing, id still holds R.id.recycler_view and the thrown message names that
            // resource.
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
            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            // All five views are non-null here. The root is cast to ConstraintLayout, which throws
            // ClassCastException for any other root type.
            return new FragmentAppDnsProviderBinding((ConstraintLayout) rootView, actionButton, progressIndicator, recyclerView, toolbar, statusText);
        }
        // Resources.getResourceName turns the numeric id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
