/*
 * Inflates the info bottom sheet and binds its OK button, title text and message text onto a
 * LinearLayout root. If a view cannot be found, it fails with a NullPointerException that names
 * the first missing one.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class FragmentBottomSheetInfoBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button okButton;
    public final TextView titleText;
    public final TextView messageText;
    public FragmentBottomSheetInfoBinding(LinearLayout rootView, Button okButton,
            TextView titleText, TextView messageText) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.titleText = titleText;
        this.messageText = messageText;
    }
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBottomSheetInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; added to parent afterwards only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentBottomSheetInfoBinding bind(View rootView) {
        // Updated before each lookup, so after a break it identifies the view that was missing.
        int id;
        missingId: {
            id = R.id.ok_button;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }
            // Lookups run in the order OK button, title, message; if both title and message are
            // absent, only the title is reported.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws.
            return new FragmentBottomSheetInfoBinding((LinearLayout) rootView, okButton, titleText, messageText);
        }
        // Reached only by a break, with id holding the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
