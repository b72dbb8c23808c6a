package com.torrara.argovpn.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the multi-choice bottom sheet: a title, an option list, and confirm and cancel
 * buttons.
 */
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
}
