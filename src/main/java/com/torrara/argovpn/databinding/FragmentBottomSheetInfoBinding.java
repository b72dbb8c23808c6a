package com.torrara.argovpn.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for the info bottom sheet: a title, a message and an OK button.
 */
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
}
