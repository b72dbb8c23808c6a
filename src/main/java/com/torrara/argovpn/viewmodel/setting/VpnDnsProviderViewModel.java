package com.torrara.argovpn.viewmodel.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;

import java.util.List;

/**
 * Holds the VPN tunnel DNS provider list and which entry is selected (and saved in DnsPref).
 */
public class VpnDnsProviderViewModel extends ViewModel {

    public final DnsPref dnsPref;
    public final MutableLiveData<List<VpnDnsProvider>> providers = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public VpnDnsProviderViewModel() {
        this.dnsPref = DnsPref.getInstance();
        List<VpnDnsProvider> list = VpnDnsProvider.getAllProviders();
        providers.setValue(list);
        VpnDnsProvider provider = dnsPref.getVpnDnsResolver();
        int index = list.indexOf(provider);
        selectedIndex.setValue(index);
        Logger.verbose("VpnDnsProviderViewModel", "Retrieved VPN DNS Provider: " + provider.getDisplayName() + "@" + index, null);
    }

    /**
     * Saves the provider at the given list position as the VPN DNS resolver and selects it.
     */
    public final void selectProviderAt(int position) {
        List<VpnDnsProvider> list = providers.getValue();
        VpnDnsProvider selectedVpnProvider = null;
        // A null list or a position outside it leaves the provider null so nothing is saved.
        if (list != null && (position >= 0 && position < list.size())) {
            selectedVpnProvider = list.get(position);
        }
        if (selectedVpnProvider == null) {
            Logger.debug("VpnDnsProviderViewModel", "Failed to find VpnDnsProvider by position: " + position, null);
        } else {
            // The preference is written before the selected index is updated, so observers of the
            // index see the saved provider.
            dnsPref.setVpnDnsResolver(selectedVpnProvider);
            selectedIndex.setValue(position);
            Logger.info("VpnDnsProviderViewModel", "VPN DNS Provider Saved Successfully: " + selectedVpnProvider.getDisplayName() + "@" + position, null);
        }
    }
}
