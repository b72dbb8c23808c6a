package com.torrara.argovpn.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for the QR code bottom sheet: an image with a title and a message.
 */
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
}
