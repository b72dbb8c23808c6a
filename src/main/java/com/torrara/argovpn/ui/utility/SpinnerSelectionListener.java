/*
 * Gets each selected position and whether a touch came before it.
 */
package com.torrara.argovpn.ui.utility;

public interface SpinnerSelectionListener {
    void onItemChosen(int position, boolean userInteracted);
}
