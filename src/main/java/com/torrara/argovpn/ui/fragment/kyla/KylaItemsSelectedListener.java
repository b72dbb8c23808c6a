/*
 * Holds the extensions fragment, a Consumer and the position of the extension being edited, all
 * fixed at construction, for a KylaEditorBottomSheet items-selected callback.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import androidx.core.util.Consumer;

import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.KylaEditorBottomSheet;

public final class KylaItemsSelectedListener implements KylaEditorBottomSheet.OnItemsSelectedListener {

    public final Consumer consumer;
    public final KylaExtensionsFragment fragment;
    public final int index;

    public KylaItemsSelectedListener(KylaExtensionsFragment fragment, Consumer consumer, int i) {
        this.fragment = fragment;
        this.consumer = consumer;
        this.index = i;
    }
}
