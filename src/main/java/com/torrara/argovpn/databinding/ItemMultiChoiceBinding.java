/*
 * View binding for a multi-choice row: inflate creates item_multi_choice, and bind finds its
 * single CheckBox under a LinearLayout root. bind throws a NullPointerException carrying the
 * resource name when the check box is absent.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class ItemMultiChoiceBinding implements ViewBinding {
    
    public final LinearLayout root;
    
    public final CheckBox checkBox;

    public ItemMultiChoiceBinding(LinearLayout root, CheckBox checkBox) {
        this.root = root;
        this.checkBox = checkBox;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ItemMultiChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the row root goes to bind; the parent is used only when
        // attachToParent is true, and must then be non-null.
        View root = inflater.inflate(R.layout.item_multi_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static ItemMultiChoiceBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.check_box;
            // Any CheckBox subclass under this id matches; a view of another class throws
            // ClassCastException at this assignment.
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            // The root cast fails if the top element is not a LinearLayout.
            return new ItemMultiChoiceBinding((LinearLayout) rootView, checkBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
