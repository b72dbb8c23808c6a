/*
 * Passes each spinner selection on to a data binding InverseBindingListener, so that two-way
 * binding reads the spinner's value back after the user picks an item.
 */
package com.torrara.argovpn.ui.binding;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.databinding.InverseBindingListener;

public class SpinnerBindingAdapters {
    public static void bindSelectionListener(Spinner spinner, InverseBindingListener listener) {
        // This replaces any item-selected listener the spinner had before.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onChange();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
