package com.torrara.argovpn.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.ui.fragment.setting.VpnDnsProviderFragment;
import com.torrara.argovpn.viewmodel.setting.AppDnsProviderViewModel;
import com.torrara.argovpn.viewmodel.setting.VpnDnsProviderViewModel;

import java.util.List;

/**
 * Click handler shared by the app DNS and VPN DNS provider lists; the mode chosen at construction
 * picks which list and which preference is written.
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
        // mode 0 saves the app DNS provider, any other mode the VPN DNS provider
        switch (this.mode) {
            case 0:
                AppDnsProviderViewModel viewModel = ((AppDnsProviderFragment) ((AppDnsProviderAdapter.ViewHolder) holder).adapter.listener.fragment).viewModel;
                List list = (List) viewModel.providers.d();
                int position = this.position;
                AppDnsProvider selectedAppProvider = null;
                // A null list or a position outside it, such as a stale position after the list
                // shrank, leaves the provider null so nothing is saved.
                if (list != null && (position >= 0 && position < list.size())) {
                    selectedAppProvider = ((AppDnsItem) list.get(position)).provider;
                }
                if (selectedAppProvider == null) {
                    Logger.d("AppDnsProviderViewModel", "Failed to find AppDnsProvider by position: " + position, null);
                    return;
                } else {
                    // The preference is written before the selected index is updated, so observers
                    // of the index see the saved provider.
                    viewModel.dnsPref.setAppDnsResolver(selectedAppProvider);
                    viewModel.selectedIndex.k(position);
                    Logger.i("AppDnsProviderViewModel", "App DNS Provider Saved Successfully: " + selectedAppProvider.getDisplayName() + "@" + position, null);
                    return;
                }
            default:
                VpnDnsProviderViewModel viewModel2 = ((VpnDnsProviderFragment) ((VpnDnsProviderAdapter.ViewHolder) holder).adapter.listener.fragment).viewModel;
                List list2 = (List) viewModel2.providers.d();
                int position2 = this.position;
                VpnDnsProvider selectedVpnProvider = null;
                // Same bounds check as the app branch; out-of-range positions only log and return.
                if (list2 != null && (position2 >= 0 && position2 < list2.size())) {
                    // Unlike the app list, these list entries are the providers themselves, not
                    // wrapper items.
                    selectedVpnProvider = (VpnDnsProvider) list2.get(position2);
                }
                if (selectedVpnProvider == null) {
                    Logger.d("VpnDnsProviderViewModel", "Failed to find VpnDnsProvider by position: " + position2, null);
                    return;
                } else {
                    viewModel2.dnsPref.setVpnDnsResolver(selectedVpnProvider);
                    viewModel2.selectedIndex.k(position2);
                    Logger.i("VpnDnsProviderViewModel", "VPN DNS Provider Saved Successfully: " + selectedVpnProvider.getDisplayName() + "@" + position2, null);
                    return;
                }
        }
    }
}
