/*
 * Inflates the main activity layout and binds its one required child, the bottom navigation view,
 * to the ConstraintLayout root. Both inflate overloads route through bind, which throws when that
 * child is absent.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.widget.ArgoBottomNavigationView;

/**
 * Binding for the main activity: the ConstraintLayout root and its bottom navigation bar.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ArgoBottomNavigationView mainBottomNavigationView;

    public ActivityMainBinding(ConstraintLayout rootView,
            ArgoBottomNavigationView mainBottomNavigationView) {
        this.rootView = rootView;
        this.mainBottomNavigationView = mainBottomNavigationView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout parameters from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and then added by hand when attachToParent is true.
        // Parent supplies layout parameters and must be non-null in that case.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ActivityMainBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before the lookup so that, after the break, it still names the missing
            // view.
            id = R.id.main_bottomNavigationView;
            ArgoBottomNavigationView mainBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
            if (mainBottomNavigationView == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new ActivityMainBinding((ConstraintLayout) rootView, mainBottomNavigationView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
