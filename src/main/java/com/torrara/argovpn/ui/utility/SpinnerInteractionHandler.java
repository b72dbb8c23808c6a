/*
 * Tells user spinner selections apart from programmatic ones. A touch sets userInteracted, and the
 * next selection passes that flag to the SpinnerSelectionListener and then resets it. The same
 * instance must be registered as both the touch listener and the item-selected listener.
 */
package com.torrara.argovpn.ui.utility;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class SpinnerInteractionHandler implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    
    public boolean userInteracted = false;
    public final SpinnerSelectionListener listener;
    
    public SpinnerInteractionHandler(SpinnerSelectionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemChosen(position, userInteracted);
        userInteracted = false; // Reset for future interactions
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Mark that the user has interacted with the spinner
        userInteracted = true;
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }
}
