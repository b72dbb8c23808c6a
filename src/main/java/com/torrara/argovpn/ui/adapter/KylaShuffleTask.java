/*
 * Shuffles, in place, the value list of the first entry in one UtlsExtension's value map. It then
 * posts a copy of itself in mode 1 to the main thread, so the adapter redraws that item.
 */
package com.torrara.argovpn.ui.adapter;

import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argovpn.utility.MainThreadExecutor;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class KylaShuffleTask implements Runnable {
    public final KylaAdapter adapter;
    public final int position;
    public final int mode;

    public KylaShuffleTask(KylaAdapter kylaAdapter, int position, int mode) {
        this.mode = mode;
        this.adapter = kylaAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // shuffle the values of the extension's first entry, then refresh the item on the main thread
                Collections.shuffle((List) ((Map.Entry) ((UtlsExtension) adapter.items.get(this.position)).getValueMap().entrySet().iterator().next()).getValue());
                MainThreadExecutor.execute(new KylaShuffleTask(adapter, this.position, 1));
                return;
            default:
                this.adapter.notifyItemChanged(this.position);
                return;
        }
    }
}
