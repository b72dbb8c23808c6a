/*
 * Checks that the settings view models write their choices into the preference singletons.
 * SettingRunnable stores a firewall set into UserPref, and selectProviderAt on the two DNS view
 * models stores the chosen provider into DnsPref and moves selectedIndex.
 */
package com.torrara.argovpn.viewmodel;

import static org.junit.Assert.assertEquals;

import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.viewmodel.setting.AppDnsProviderViewModel;
import com.torrara.argovpn.viewmodel.setting.FirewallViewModel;
import com.torrara.argovpn.viewmodel.setting.SettingRunnable;
import com.torrara.argovpn.viewmodel.setting.VpnDnsProviderViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the settings view models store is what the VPN service reads back from the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Test
    public void firewallSetIsSaved() {
        // The set mixes a CIDR range and a host name; both must come back from UserPref unchanged,
        // compared as sets, so order does not matter.
        Set<String> items = new HashSet<>(Arrays.asList("10.0.0.0/8", "blocked.example"));
        new SettingRunnable(new FirewallViewModel(), items, 2).run();
        assertEquals(items, UserPref.getInstance().getFirewallList());
    }

    @Test
    public void chosenDnsProvidersAreSaved() {
        AppDnsProviderViewModel appDns = new AppDnsProviderViewModel();
        List<AppDnsItem> appItems = (List<AppDnsItem>) appDns.providers.getValue();
        // The last position is chosen for both lists, so the check works however many providers
        // each list holds.
        int appIndex = appItems.size() - 1;
        appDns.selectProviderAt(appIndex);
        AppDnsProvider saved = DnsPref.getInstance().getAppDnsResolver();
        // Each app DNS item wraps its provider, so the saved choice is compared by provider id,
        // not by the item itself.
        assertEquals(appItems.get(appIndex).provider.getId(), saved.getId());
        assertEquals(Integer.valueOf(appIndex), appDns.selectedIndex.getValue());

        VpnDnsProviderViewModel vpnDns = new VpnDnsProviderViewModel();
        List<VpnDnsProvider> vpnItems = vpnDns.providers.getValue();
        int vpnIndex = vpnItems.size() - 1;
        vpnDns.selectProviderAt(vpnIndex);
        // The VPN list holds the providers directly, so the saved value is compared with the list
        // element itself.
        assertEquals(vpnItems.get(vpnIndex), DnsPref.getInstance().getVpnDnsResolver());
        // A stale position saves nothing.
        vpnDns.selectProviderAt(vpnItems.size());
        // vpnItems.size() is one past the end; the call saves nothing, and selectedIndex keeps the
        // earlier vpnIndex.
        assertEquals(Integer.valueOf(vpnIndex), vpnDns.selectedIndex.getValue());
    }
}
