package com.torrara.argovpn.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.k_2;

/**
 * Clears the field's error as soon as the user edits it.
 */
public final class ErrorClearingWatcher implements TextWatcher {
    public final k_2 input;

    public ErrorClearingWatcher(k_2 input) {
        this.input = input;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        input.setError(null);
    }
}
