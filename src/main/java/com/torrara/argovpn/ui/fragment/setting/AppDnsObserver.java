/*
 * Relays LiveData values to the adapter of AppDnsProviderFragment. Kind 0 moves the selection
 * highlight to a new position, and any other kind rebinds a single row by position. Null values
 * change nothing.
 */
package com.torrara.argovpn.ui.fragment.setting;

import androidx.lifecycle.Observer;

import com.torrara.argovpn.ui.adapter.AppDnsProviderAdapter;

public final class AppDnsObserver implements Observer
{
    public final int kind;
    public final AppDnsProviderFragment fragment;

    public AppDnsObserver(AppDnsProviderFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                final Integer result = (Integer) t;
                if(result != null) {
                    final AppDnsProviderAdapter adapter = this.fragment.adapter;

                    // Both the old row and the new row are notified so the old one redraws without
                    // the highlight. For example, moving from 2 to 5 rebinds rows 2 and 5.
                    int oldId = adapter.selectedPosition;
                    adapter.selectedPosition = result;
                    adapter.notifyItemChanged(oldId);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }
                else {
                    this.fragment.getClass();
                }
                break;
            }
            default: {
                Integer pos = (Integer) t;
                if(pos != null) {
                    this.fragment.adapter.notifyItemChanged(pos);
                }
                else {
                    this.fragment.getClass();
                }
                break;
            }
        }
    }
}
