/*
 * Inflates the multi-choice bottom sheet and binds its cancel and confirm buttons, its recycler
 * list and its title text onto a LinearLayout root. bind checks the four children in order and
 * throws a NullPointerException naming the first one absent. inflate returns through bind.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class FragmentBottomSheetMultiChoiceBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button cancelButton;
    public final Button confirmButton;
    public final RecyclerView recyclerView;
    public final TextView titleText;
    public FragmentBottomSheetMultiChoiceBinding(LinearLayout rootView, Button cancelButton,
            Button confirmButton, RecyclerView recyclerView, TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBottomSheetMultiChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is not attached during inflate. It is added to parent afterwards only on
        // request, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_multi_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentBottomSheetMultiChoiceBinding bind(View rootView) {
        // Reassigned before each lookup, so breaking out of the labeled block leaves the missing
        // view's id in place.
        int id;
        missingId: {
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            // Example: with both buttons present and no recycler view, the break happens here and
            // the message names R.id.recycler_view, even if the title text is absent too.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // The cast throws ClassCastException when the root is not a LinearLayout.
            return new FragmentBottomSheetMultiChoiceBinding((LinearLayout) rootView, cancelButton, confirmButton, recyclerView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
