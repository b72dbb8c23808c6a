/*
 * Clears a TextInputLayout's error as soon as the watched field gets non-empty text while the
 * layout is shown and has an error, then lets a subclass react via onErrorCleared.
 */
package com.torrara.argovpn.ui.utility;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public abstract class ClearErrorTextWatcher implements TextWatcher {
    
    public final TextInputLayout inputLayout;
    
    public ClearErrorTextWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (inputLayout == null) {
            return;
        }
        // Deleting all text gives length 0, so an empty field keeps its error.
        if(inputLayout.isShown() && inputLayout.getError() != null && s != null && s.length() > 0) {
            inputLayout.setError(null);
            onErrorCleared();
        }
    }

    @Override
    public final void afterTextChanged(Editable s) { }
    
    public abstract void onErrorCleared();
}
