/*
 * Saves the network type chosen in the main screen's spinner as the "networkType" preference,
 * using the item position as the stored value.
 */
package com.torrara.argovpn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torrara.argovpn.utils.AppSettings;

public final class NetworkSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view,
                                     int position, long id) {
        if (AppSettings.getNetworkType() != position)
            AppSettings.prefs.putInt(position, "networkType");
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
