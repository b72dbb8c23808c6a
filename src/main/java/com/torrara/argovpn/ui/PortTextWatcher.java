/*
 * Clears the port field whenever its text parses to zero, so a port of 0, 00 and so on cannot be
 * entered; empty text is left as is.
 */
package com.torrara.argovpn.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class PortTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String cs = s.toString();
        if (!cs.isEmpty() && Integer.parseInt(s.toString()) == 0) {
            s.clear();
        }
    }
}
