/*
 * Saves the spinner's selected tunnel mode to preferences when it differs from the stored mode.
 */
package com.torrara.argovpn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torrara.argovpn.utils.AppSettings;

public final class TunnelModeListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
        int current = AppSettings.getTunnelMode();

        // Only positions 0 to 2 are stored, and an unchanged selection writes nothing; picking
        // position 1 while the mode is 0 stores 1.
        if (current != position && position >= 0 && position <= 2) {
            AppSettings.preferences.putInt(position, "tunnelMode");
        }
    }
}
