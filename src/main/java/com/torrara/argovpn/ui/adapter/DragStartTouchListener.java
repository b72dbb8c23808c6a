package com.torrara.argovpn.ui.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Starts a drag as soon as the handle is touched, without waiting for a long press.
 */
public final class DragStartTouchListener implements View.OnTouchListener {
    public final KylaAdapter.KylaViewHolder holder;
    public final ItemTouchHelper touchHelper;

    public DragStartTouchListener(KylaAdapter.KylaViewHolder kylaViewHolder, ItemTouchHelper itemTouchHelper) {
        this.holder = kylaViewHolder;
        this.touchHelper = itemTouchHelper;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            ItemTouchHelper itemTouchHelper = this.touchHelper;
            // 196611: movement flags allowing drag up and down; 16711680 masks the drag flags
            if ((ItemTouchHelper.Callback.b(196611, itemTouchHelper.q.getLayoutDirection()) & 16711680) == 0) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else if (this.holder.itemView.getParent() != this.touchHelper.q) {
                Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            } else {
                VelocityTracker velocityTracker = this.touchHelper.s;
                if (velocityTracker != null) {
                    // Any tracker left over from an earlier gesture is recycled before a new one
                    // is obtained.
                    velocityTracker.recycle();
                }
                this.touchHelper.s = VelocityTracker.obtain();
                ItemTouchHelper itemTouchHelper2 = this.touchHelper;
                // Drag offsets are reset so the new drag starts from the touch point.
                itemTouchHelper2.i = 0.0f;
                itemTouchHelper2.h = 0.0f;
                itemTouchHelper2.s(this.holder, 2);
            }
            // The down event is consumed whether or not a drag starts.
            return true;
        } else if (motionEvent.getAction() != 1) {
            return false;
        } else {
            // Up is reported as a click for accessibility, since down was consumed.
            view.performClick();
            return true;
        }
    }
}
