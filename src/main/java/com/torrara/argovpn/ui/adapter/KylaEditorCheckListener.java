/*
 * Copies a checkbox's new checked state into a KylaEditItem's modified flag.
 */
package com.torrara.argovpn.ui.adapter;

import android.widget.CompoundButton;

import com.torrara.argovpn.model.KylaEditItem;

public final class KylaEditorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final KylaEditorAdapter.ViewHolder holder;
    public final KylaEditItem item;

    public KylaEditorCheckListener(KylaEditorAdapter.ViewHolder viewHolder, KylaEditItem kylaEditItem) {
        this.holder = viewHolder;
        this.item = kylaEditItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // While the holder's suppressCallback flag is set, changes to the checkbox leave the item
        // as it is.
        if (!holder.suppressCallback) {
            item.modified = isChecked;
        }
    }
}
