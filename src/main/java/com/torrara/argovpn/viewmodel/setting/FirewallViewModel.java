/*
 * Exposes the firewall app list and the firewall-enabled flag from UserPref. The list is loaded on
 * a one-off background thread and posted later. The enabled flag is set straight away on the
 * creating thread.
 */
package com.torrara.argovpn.viewmodel.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.UserPref;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirewallViewModel extends ViewModel {

    public final UserPref userPref;
    public final MutableLiveData apps;
    public final MutableLiveData pendingEnabled;
    public final MutableLiveData firewallEnabled;

    public FirewallViewModel() {
        apps = new MutableLiveData<>();
        pendingEnabled = new MutableLiveData<>(false);
        firewallEnabled = new MutableLiveData<>(false);
        userPref = UserPref.getInstance();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // postValue is needed because this runs off the main thread, so apps stays null until the
        // load finishes.
        executor.execute(() -> apps.postValue(userPref.getFirewallList()));
        // Shutting down right after submitting still runs the one queued load, then lets its
        // thread end.
        executor.shutdown();
        firewallEnabled.setValue(userPref.isFirewallEnabled());
    }

    @Override
    public final void onCleared() {
        Logger.verbose("FirewallViewModel", "FirewallViewModel.onCleared() has been called", null);
    }
}
