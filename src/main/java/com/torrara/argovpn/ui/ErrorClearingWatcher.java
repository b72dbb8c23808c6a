/*
 * Clears the error on one text input as soon as its text changes, so a validation message goes
 * away once the user edits the field; the other two callbacks are left empty.
 */
package com.torrara.argovpn.ui;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

public final class ErrorClearingWatcher implements TextWatcher {
    public final AppCompatEditText input;

    public ErrorClearingWatcher(AppCompatEditText input) {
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
