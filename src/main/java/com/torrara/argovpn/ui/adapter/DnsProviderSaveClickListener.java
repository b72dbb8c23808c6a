package com.torrara.argovpn.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


/**
 * Click handler shared by the app DNS and VPN DNS provider lists; the mode chosen at construction
 * picks which adapter's listener gets the clicked position (its view model saves the provider).
 */
public final class DnsProviderSaveClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final int position;
    public final int mode;

    public DnsProviderSaveClickListener(RecyclerView.ViewHolder holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // mode 0 selects an app DNS provider, any other mode a VPN DNS provider
        switch (this.mode) {
            case 0:
                ((AppDnsProviderAdapter.ViewHolder) holder).adapter.listener.onItemClick(position);
                return;
            default:
                ((VpnDnsProviderAdapter.ViewHolder) holder).adapter.listener.onItemClick(position);
                return;
        }
    }
}
