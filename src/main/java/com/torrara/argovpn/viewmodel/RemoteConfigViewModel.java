package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.snowbase.core.RemoteConfig;
import com.torrara.snowbase.core.state.FetchStatus;

/**
 * A ViewModel for managing the state of fetching and displaying
 * Remote Config parameters to the user.
 */
public class RemoteConfigViewModel extends ViewModel {

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    public final RemoteConfigPref remoteConfigPref;
    /**
     * Starts at IDLE, so observers get a defined status before any fetch begins.
     */
    public final MutableLiveData<FetchStatus> fetchStatus = new MutableLiveData<>(FetchStatus.IDLE);

    /*-----------------------------*
     *
     *      LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    public RemoteConfigViewModel() {
        // Holds the shared preference instance rather than a copy, so it reads current values.
        remoteConfigPref = RemoteConfigPref.getInstance();
    }

    @Override
    public void onCleared() {
        Logger.verbose("RemoteConfigViewModel","RemoteConfigViewModel.onCleared() has been called", null);
        //Note: Ensure that we are dereferencing the ViewModel from RemoteConfig singleton.
        RemoteConfig.getInstance().viewModelHolder = null;
    }

    /**
     * Starts a remote config fetch whose status changes are posted to {@link #fetchStatus}.
     */
    public void performFetch() {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        remoteConfig.viewModelHolder = new ViewModelCallbacks(this);
        remoteConfig.fetch();
    }

}
