/*
 * Lists the app DNS providers, tracks which one is selected and records per-provider test results.
 * The constructor builds the provider list and skips DNSSEC providers below Android 8. It then
 * turns the stored resolver into a list index with findIndexById. selectProviderAt writes a chosen
 * provider to DnsPref and publishes its index. DnsTestCallback calls the static updateItemState
 * from test threads. That method changes one item's checkState in place and sends the item's index
 * through resultEvent on the main thread.
 */
package com.torrara.argovpn.viewmodel.setting;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.DnsType;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.model.AppDnsCheckState;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.utility.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppDnsProviderViewModel extends ViewModel {

    public final DnsPref dnsPref;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MutableLiveData providers = new MutableLiveData<>();
    public final MutableLiveData selectedIndex = new MutableLiveData<>();
    /**
     * Carries the list position of an item whose check state changed, so that one row can be
     * refreshed.
     */
    public final SingleLiveEvent<Integer> resultEvent = new SingleLiveEvent<>();
    public final MutableLiveData testingState = new MutableLiveData<>(DnsTestingState.IDLE);
    public final AtomicBoolean testing = new AtomicBoolean(false);

    public AppDnsProviderViewModel() {
        this.dnsPref = DnsPref.getInstance();
        List<AppDnsProvider> appDnsProvider = AppDnsProvider.getAllProviders();
        List list = new ArrayList();
        for (AppDnsProvider provider : appDnsProvider) {
            // remove DNSSEC features below Android 8
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && provider.getDnsType() == DnsType.DNSSEC)
                continue;
            list.add(new AppDnsItem(provider));
        }
        providers.setValue(list);
        AppDnsProvider providerId = dnsPref.getAppDnsResolver();

        // The index is -1 when the stored provider is not in the list, for example a DNSSEC
        // provider on a device below Android 8.
        int newIndex = findIndexById(providerId.getId());
        selectedIndex.setValue(newIndex);
        Logger.verbose("AppDnsProviderViewModel", "Retrieved App DNS Provider: " + providerId.getDisplayName() + "@" + newIndex, null);
    }

    /**
     * Static so the test callback can reach it from a worker thread. The item's checkState is
     * changed inside the existing list rather than by setting a new list, so providers observers
     * get no update. Only resultEvent reports the change.
     */
    public static void updateItemState(AppDnsProviderViewModel viewModel, AppDnsItem item, AppDnsCheckState state) {
        LiveData providers = viewModel.providers;
        List list;
        if (providers.getValue() != null) {
            list = (List) providers.getValue();
        } else {
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            Logger.error("AppDnsProviderViewModel", "Failed to update item state, list is empty", null);
        } else {
            // The row is found by provider id, not by object identity, so any item carrying the
            // same provider id resolves to the same row.
            int index = viewModel.findIndexById(item.provider.getId());
            ((AppDnsItem) list.get(index)).checkState = state;
            // The event is set through MainThreadExecutor because this method runs on the thread
            // that delivered the test result.
            MainThreadExecutor.runOnMainThread(() -> viewModel.resultEvent.setValue(index));
        }
    }

    /**
     * Saves the provider at the given list position as the app DNS resolver and selects it.
     */
    public final void selectProviderAt(int position) {
        List list = (List) providers.getValue();
        AppDnsProvider selectedAppProvider = null;
        // Positions below 0 or at or past the list size leave selectedAppProvider null. Such a
        // call only logs and changes neither the preference nor the selection.
        if (list != null && (position >= 0 && position < list.size())) {
            selectedAppProvider = ((AppDnsItem) list.get(position)).provider;
        }
        if (selectedAppProvider == null) {
            Logger.debug("AppDnsProviderViewModel", "Failed to find AppDnsProvider by position: " + position, null);
        } else {
            // The preference is written before the index is published, so anything observing
            // selectedIndex finds the new resolver already stored.
            dnsPref.setAppDnsResolver(selectedAppProvider);
            selectedIndex.setValue(position);
            Logger.info("AppDnsProviderViewModel", "App DNS Provider Saved Successfully: " + selectedAppProvider.getDisplayName() + "@" + position, null);
        }
    }

    /**
     * Scans the list in order and returns the first item whose provider id equals the argument.
     * With ids [a, b, c], "b" gives 1, and "x" or a null list gives -1.
     */
    public final int findIndexById(String id) {
        List list = (List) providers.getValue();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AppDnsItem appDnsItem = (AppDnsItem) list.get(i);
                if (appDnsItem.provider.getId().equals(id)) return i;
            }
        }
        return -1;
    }

    @Override
    public final void onCleared() {
        Logger.verbose("AppDnsProviderViewModel", "AppDnsProviderViewModel.onCleared() has been called", null);
        // shutdownNow interrupts a test still running on the executor and drops any queued ones,
        // so no work outlives the view model.
        executor.shutdownNow();
    }

    public enum DnsTestingState {
        IDLE,
        TESTING,
        TEST_FINISHED
    }
}
