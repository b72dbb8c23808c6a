/*
 * Holds typed references to the general layout's two buttons, two text inputs and one input
 * layout, two rows, a slider and three spinners under a LinearLayout root. There is no inflate or
 * bind method, so whatever builds this object looks the views up and passes them in; the
 * constructor only stores them.
 */
package com.torrara.argovpn.databinding;

import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * getRoot is the only ViewBinding method. Every field is public and final and is set once in the
 * constructor.
 */
public final class FragmentKylaGeneralBinding implements ViewBinding {

    public final LinearLayout rootView;

    // region Public Access Fields for Binding in Fragment
    public final MaterialButton button;

    public final MaterialButton secondaryButton;

    public final TextInputEditText inputEditText;

    public final TextInputEditText secondInputEditText;

    public final TextInputLayout inputLayout;

    public final LinearLayout firstRow;

    public final LinearLayout secondRow;

    public final Slider slider;

    public final Spinner firstSpinner;

    public final Spinner secondSpinner;

    public final Spinner thirdSpinner;
    // endregion

    public FragmentKylaGeneralBinding(final LinearLayout rootView, final MaterialButton button, final MaterialButton secondaryButton, final TextInputEditText inputEditText, final TextInputEditText secondInputEditText, final TextInputLayout inputLayout, final LinearLayout firstRow, final LinearLayout secondRow, final Slider slider, final Spinner firstSpinner, final Spinner secondSpinner, final Spinner thirdSpinner) {
        this.rootView = rootView;

        this.button = button;
        this.secondaryButton = secondaryButton;
        this.inputEditText = inputEditText;
        this.secondInputEditText = secondInputEditText;
        this.inputLayout = inputLayout;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.slider = slider;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
    }

    /**
     * The root of FragmentKylaGeneralBinding is the main LinearLayout.
     *
     * @return The root view of this binding.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
