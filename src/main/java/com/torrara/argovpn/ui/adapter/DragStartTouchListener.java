/*
 * Starts dragging a list row through the given ItemTouchHelper as soon as a finger touches the
 * view, and turns a lifted finger into a normal click.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragStartTouchListener implements View.OnTouchListener {
    public final KylaAdapter.KylaViewHolder holder;
    public final ItemTouchHelper touchHelper;

    public DragStartTouchListener(KylaAdapter.KylaViewHolder kylaViewHolder, ItemTouchHelper itemTouchHelper) {
        this.holder = kylaViewHolder;
        this.touchHelper = itemTouchHelper;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN; returning true keeps the rest of this gesture's events coming
        // to this listener.
        if (motionEvent.getAction() == 0) {
            // ItemTouchHelper checks that dragging is enabled and the row belongs to its list.
            this.touchHelper.startDrag(this.holder);
            return true;
        } else if (motionEvent.getAction() != 1) {
            return false;
        } else {
            view.performClick();
            return true;
        }
    }
}
