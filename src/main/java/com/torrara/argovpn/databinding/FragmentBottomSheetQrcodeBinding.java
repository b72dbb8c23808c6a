/*
 * Inflates the QR code bottom sheet and binds its image, title text and message text onto a
 * LinearLayout root. If a required view cannot be found, it throws a NullPointerException that
 * names the first one missing.
 */
package com.torrara.argovpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrara.argovpn.R;

public final class FragmentBottomSheetQrcodeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView qrCodeImage;
    public final TextView titleText;
    public final TextView messageText;
    public FragmentBottomSheetQrcodeBinding(LinearLayout rootView, ImageView qrCodeImage,
            TextView titleText, TextView messageText) {
        this.rootView = rootView;
        this.qrCodeImage = qrCodeImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBottomSheetQrcodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Parent only lends layout parameters here; the view is added to it afterwards when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the layout's views under rootView; a missing one throws with its resource name.
     */
    public static FragmentBottomSheetQrcodeBinding bind(View rootView) {
        // Set before each lookup, so the failure path below can report exactly which view was
        // missing.
        int id;
        missingId: {
            id = R.id.qr_code_image;
            ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImage == null) {
                break missingId;
            }
            // Example: a layout without qr_code_image fails at the first check, and title_text and
            // message_text are never looked up.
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
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentBottomSheetQrcodeBinding((LinearLayout) rootView, qrCodeImage, titleText, messageText);
        }
        // Only reached through a break out of missingId.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
