/*
 * Holds the excluded IP and domain set for its screen. The set is read from UserPref at
 * construction and published in excludedIps. saveExcludedIps writes a new set back. A
 * single-thread executor is kept for that write and is shut down when the view model is cleared.
 */
package com.torrara.argovpn.viewmodel.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.UserPref;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExcludedIPsViewModel extends ViewModel {

    public final UserPref userPref;
    public final MutableLiveData excludedIps = new MutableLiveData<>();
    public final MutableLiveData busy = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> inputValid = new MutableLiveData<>(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ExcludedIPsViewModel() {
        userPref = UserPref.getInstance();
        Set list = userPref.getExcludeIpDomainList();
        // The stored set must be non-null here, because its size is read before it is published.
        Logger.verbose("ExcludedIPsViewModel", list.size() + " excluded items loaded", null);
        excludedIps.setValue(list);
    }

    /**
     * Stores the exclusion set; run on the executor so storage does not block the UI thread.
     */
    public final void saveExcludedIps(Set<String> ips) {
        userPref.saveExcludeIpDomainList(ips);
        Logger.verbose("ExcludedIPsViewModel", ips.size() + " excluded items saved", null);
    }

    @Override
    public final void onCleared() {
        Logger.verbose("ExcludedIPsViewModel", "ExcludedIPsViewModel.onCleared() has been called", null);
        // shutdown, unlike shutdownNow, lets a save already queued on the executor run to the end,
        // so a pending write is not lost.
        executor.shutdown();
    }
}
