/*
 * The view model and data arrive untyped and are cast according to kind. A caller must pair each
 * kind with the matching view model and data, or run throws ClassCastException. Any kind other
 * than 0 or 2 takes the proxy path. Kind 0 holds its thread until every item's test has answered.
 */
package com.torrara.argovpn.viewmodel.setting;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.networksuite.client.WebClient;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one settings job chosen by kind: 0 tests every app DNS provider in the list, 2 saves the
 * firewall set, 3 sets the proxy testing state (on the main thread).
 */
public final class SettingRunnable implements Runnable {
    /**
     * The page each provider is tested with; the same address the proxy check uses.
     */
    public static final String DNS_TEST_URL = "https://www.google.com/gen_204";

    public final Object viewModel;
    public final Object data;
    public final int kind;

    public SettingRunnable(Object viewModel, Object data, int kind) {
        this.viewModel = viewModel;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AppDnsProviderViewModel model = (AppDnsProviderViewModel) viewModel;
                List<AppDnsItem> items = (List<AppDnsItem>) data;
                // One count per item, and each DnsTestCallback counts down once. Three providers
                // give a count of 3, and an empty list gives 0, so await returns at once.
                CountDownLatch latch = new CountDownLatch(items.size());
                for (AppDnsItem item : items) {
                    // A separate client is built for each item's provider, and each request gets
                    // its own callback tied to that item.
                    WebClient client = WebClient.customize().useProviderDns(item.provider).build();
                    client.fetchHttpDataAsync(DNS_TEST_URL, new DnsTestCallback(model, item, latch));
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the finished state is still posted
                    // while requests may be pending.
                    Logger.debug("AppDnsProviderViewModel", "DNS test interrupted", e);
                }
                model.testingState.postValue(AppDnsProviderViewModel.DnsTestingState.TEST_FINISHED);
                model.testing.set(false);
                break;
            }
            case 2: {
                FirewallViewModel model = (FirewallViewModel) viewModel;
                model.userPref.saveFirewallList((Set<String>) data);
                Logger.verbose("FirewallViewModel", ((Set<String>) data).size() + " firewall items saved", null);
                break;
            }
            default: {
                ProxySettingViewModel model = (ProxySettingViewModel) viewModel;
                // setValue, unlike postValue, must be called on the main thread.
                model.testingState.setValue(data);
                break;
            }
        }
    }
}
