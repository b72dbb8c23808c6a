/*
 * Holds Falcon state: whether the terms were accepted and the saved domain, both read from user
 * preferences, plus the fetched server list and the progress of that fetch. fetchServersInfo
 * checks two flags before starting: its own fetchInProgress and the one held by FalconUtils. It
 * then asks FalconUtils for server info. The callback stores the list and moves fetchState from
 * FETCHING to SUCCESS, FAILED or NO_NETWORK.
 */
package com.torrara.argovpn.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.falcon.FalconUtils;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.utility.MainThreadExecutor;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FalconSharedViewModel extends ViewModel {

    public final MutableLiveData<Boolean> termsAccepted = new MutableLiveData<>();
    public final MutableLiveData<List<?>> serversList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> domainPresent = new MutableLiveData<>(false);
    /**
     * Starts IDLE; within this class only fetchServersInfo changes it.
     */
    public final MutableLiveData<FalconFetchState> fetchState = new MutableLiveData<>(FalconFetchState.IDLE);
    public final MutableLiveData<Integer> iconResId = new MutableLiveData<>(R.drawable.ic_falcon_page);
    public final MutableLiveData serverStatus = new MutableLiveData<>();
    public final MutableLiveData<String> falconDomain = new MutableLiveData<>();
    public final MutableLiveData<String> serverError = new MutableLiveData<>();
    /**
     * Guard local to this view model. It stays true after a successful fetch, so later calls
     * return at once. The failure and no-network paths set it back to false.
     */
    public final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    public final UserPref userPref;
    public final FalconUtils falconUtils;

    public FalconSharedViewModel() {
        this.userPref = UserPref.getInstance();
        this.falconUtils = FalconUtils.getInstance();

        // Terms acceptance and the domain are read once, at construction.
        this.termsAccepted.setValue(userPref.isFalconTermsAccepted());
        this.loadFalconDomain();
    }

    private void loadFalconDomain() {
        String domain = userPref.getFalconDomain();
        // A null domain and an empty one both give domainPresent false.
        domainPresent.setValue(!TextUtils.isEmpty(domain));
        falconDomain.setValue(domain);
    }

    public final void fetchServersInfo() {
        // The first call moves the flag from false to true and continues. A second call while it
        // is still true only logs and returns.
        if (!fetchInProgress.compareAndSet(false, true)) {
            Logger.debug("FalconSharedViewModel", "Falcon servers info already in progress or succeeded, Skipping new fetch.", null);
            return;
        }

        // A fetch started elsewhere is still running
        if (falconUtils.fetchInProgress.get()) {
            // Clears fetchInProgress so a later call can start the fetch.
            fetchInProgress.set(false);
            return;
        }

        Logger.debug("FalconSharedViewModel", "Stating to fetch Falcon Server Info...", null);

        FalconFetchState currentState = FalconFetchState.FETCHING;
        // State is set through MainThreadExecutor so setValue runs on the main thread, whichever
        // thread calls this method.
        MainThreadExecutor.execute(() -> fetchState.setValue(currentState));

        // Each callback path ends by setting exactly one final state.
        falconUtils.fetchServerInfo(new FalconUtils.FalconServerInfoFetchCallback() {
            @Override
            public void onSuccess(List servers) {
                // Posted here, unlike the state updates, which go through the main thread executor.
                serversList.postValue(servers);

                FalconFetchState newState = FalconFetchState.SUCCESS;
                MainThreadExecutor.execute(() -> fetchState.setValue(newState));
            }

            @Override
            public void onFailure(WebFailureAnalyzer.FailureReason reason) {
                // A null reason is logged as NULL instead of failing on name().
                String reasonName = (reason == null) ? "NULL" : reason.name();
                Logger.error("FalconSharedViewModel", "getFalconServersInfo failed. Reason: " + reasonName, null);

                FalconFetchState state = FalconFetchState.FAILED;
                MainThreadExecutor.execute(() -> fetchState.setValue(state));

                // Clearing the flag after a failure lets the next call retry the fetch.
                fetchInProgress.set(false);
            }

            @Override
            public void onNoNetwork() {
                Logger.error("FalconSharedViewModel", "getFalconServersInfo failed, because this device is not connected to any network.", null);

                FalconFetchState state = FalconFetchState.NO_NETWORK;
                MainThreadExecutor.execute(() -> fetchState.setValue(state));

                fetchInProgress.set(false);
            }
        });
    }

    /**
     * IDLE is the starting value and FETCHING marks a running fetch. FAILED, NO_NETWORK and
     * SUCCESS are the possible outcomes of one fetch.
     */
    public enum FalconFetchState {
        IDLE,
        FETCHING,
        FAILED,
        NO_NETWORK,
        SUCCESS
    }
}
