/*
 * Turns an index-based spinner callback into a label-based one by passing the label at the chosen
 * position to the wrapped listener, only for user-made selections.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import com.torrara.argovpn.ui.utility.SpinnerSelectionListener;

import java.util.ArrayList;

public final class SpinnerIndexListener implements SpinnerSelectionListener {
    public final ArrayList items;
    public final KylaGeneralFragment.OnSpinnerItemSelectedListener listener;

    public SpinnerIndexListener(ArrayList items, KylaGeneralFragment.OnSpinnerItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onItemChosen(int index, boolean isFromUser) {
        if (isFromUser) {
            // items must hold a String at every index the spinner can report, or the get or the
            // cast throws.
            String item = (String) items.get(index);
            listener.onItemSelected(item);
        }
    }
}
