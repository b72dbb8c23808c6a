/*
 * Forwards a click on a row to the holder's action listener, passing the row's current adapter
 * position. Mode 0 selects the item, and any other mode deletes it.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.View;

public final class KylaItemClickListener implements View.OnClickListener {
    public final int mode;
    public final KylaAdapter.KylaViewHolder holder;

    public KylaItemClickListener(KylaAdapter.KylaViewHolder kylaViewHolder, int mode) {
        this.mode = mode;
        this.holder = kylaViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The position is read when the click happens; -1 (RecyclerView.NO_POSITION) means
                // the holder has no current position, and the click is ignored.
                int position = holder.getBindingAdapterPosition();
                if (position != -1) {
                    holder.actionListener.onItemSelected(position);
                    return;
                }
                return;
            default:
                int position2 = holder.getBindingAdapterPosition();
                if (position2 != -1) {
                    holder.actionListener.onItemDeleted(position2);
                    return;
                }
                return;
        }
    }
}
