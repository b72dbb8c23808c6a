/*
 * Holds the home view state: the chosen connection network type, network availability, the
 * geolocation to display and a status message. The constructor reads the saved network type from
 * user preferences, along with whether a bridge and a Falcon domain are saved. statusMessage is a
 * MediatorLiveData whose sources are those values and the remote config fetch status, and
 * updateStatusMessage builds its text from them. A network status listener hands connect and
 * disconnect work to the main thread until isCleared is set. onCleared sets that flag, unregisters
 * the listener and shuts down the geolocation executor.
 */
package com.torrara.argovpn.viewmodel;

import android.app.Application;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.geolocation.GeoLocationClient;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.GeoLocationInfo;
import com.torrara.argovpn.model.NetworkTypeItem;
import com.torrara.argovpn.utility.MainThreadExecutor;
import com.torrara.networksuite.manager.NetworkStatusManager;
import com.torrara.networksuite.manager.callback.NetworkStatusListener;
import com.torrara.snowbase.core.state.FetchStatus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeViewModel extends AndroidViewModel {

    /**
     * Holds the network type id. It starts null, so updateStatusMessage shows the initializing
     * text until the constructor stores the saved id.
     */
    public final MutableLiveData<Integer> connectionNetworkType = new MutableLiveData<>(null);
    /**
     * Starts at -1 and receives the saved network type id in the constructor.
     */
    public final AtomicInteger lastNetworkType = new AtomicInteger(-1);
    public final MutableLiveData<Boolean> isGeoLocationEnabled = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showToggleLabel = new MutableLiveData<>(false);
    public final MutableLiveData<GeoLocationInfo> geoLocationInfo = new MutableLiveData<>();
    public final MutableLiveData locationStatus = new MutableLiveData<>();
    public final ViewModelCallbacks geoCallback;
    public final NetworkStatusManager networkStatusManager = new NetworkStatusManager();
    public final NetworkStatusListener networkListener;
    public final GeoLocationClient geoLocationClient = new GeoLocationClient();
    /**
     * Set once, in onCleared. Listener callbacks and fetchGeoLocation check it and do nothing once
     * it is true.
     */
    public final AtomicBoolean isCleared = new AtomicBoolean(false);
    public final RemoteConfigViewModel remoteConfig;
    public final MutableLiveData<Boolean> hasBridge = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasFalconDomain = new MutableLiveData<>(false);
    public final MediatorLiveData<String> statusMessage = new MediatorLiveData<>();
    public final UserPref userPref;
    public final LiveData<Boolean> isNetworkAvailable;
    public final LiveData<List<NetworkTypeItem>> networkTypeItems;

    public HomeViewModel(@NonNull Application application, @NonNull RemoteConfigViewModel remoteConfig) {
        super(application);
        this.userPref = UserPref.getInstance();
        // Created mutable with false, but exposed only as read-only LiveData.
        this.isNetworkAvailable = new MutableLiveData<>(false);
        // Fixed list of three items in the order public, bridge and Falcon, each with its own icon
        // and color.
        this.networkTypeItems = new MutableLiveData<>(Arrays.asList(new NetworkTypeItem(ConnectionNetworkType.PUBLIC_NETWORK, R.drawable.ic_pubnet, R.color.network_public)
                , new NetworkTypeItem(ConnectionNetworkType.BRIDGE_NETWORK, R.drawable.ic_bridge, R.color.network_bridge)
                , new NetworkTypeItem(ConnectionNetworkType.FALCON_NETWORK, R.drawable.ic_falcon, R.color.network_falcon)));

        // Refresh the status message whenever one of its sources changes
        statusMessage.addSource(connectionNetworkType, new HomeRefreshObserver(this, 0));
        // Uses the constructor parameter's fetchStatus, because the remoteConfig field is assigned
        // only further down.
        statusMessage.addSource(remoteConfig.fetchStatus, new HomeRefreshObserver(this, 1));
        statusMessage.addSource(hasBridge, new HomeRefreshObserver(this, 2));
        statusMessage.addSource(hasFalconDomain, new HomeRefreshObserver(this, 3));
        this.geoCallback = new ViewModelCallbacks(this);
        this.networkListener = new NetworkStatusListener() {
            @Override
            public void onCapabilitiesChanged(NetworkCapabilities capabilities) {
            }

            @Override
            public void onNetworkConnected() {
                // Callbacks can still arrive after onCleared, so each one checks isCleared before
                // handing off any work.
                if (isCleared.get()) {
                    return;
                }

                Logger.verbose("HomeViewModel", "Network Connected!", null);

                // Goes through MainThreadExecutor because the listener may be called off the main
                // thread; the runnable is given this view model.
                MainThreadExecutor.execute(new HomeStateRunnable(0, HomeViewModel.this));
            }

            @Override
            public void onNetworkDisconnected() {
                if (isCleared.get()) {
                    return;
                }

                Logger.verbose("HomeViewModel", "Network Disconnected!", null);

                MainThreadExecutor.execute(new HomeStateRunnable(1, HomeViewModel.this));
            }
        };
        this.remoteConfig = remoteConfig;
        // The saved type is read once, and its id is stored in both lastNetworkType and
        // connectionNetworkType.
        int savedType = userPref.getConnectionNetworkType().getId();
        lastNetworkType.set(savedType);
        connectionNetworkType.setValue(savedType);
        // Registered last, after all fields it reads are set, and unregistered in onCleared().
        networkStatusManager.registerListener(networkListener);
        // A bridge or Falcon domain counts as present only when its saved string is non-empty; a
        // null value gives false.
        hasBridge.setValue(!TextUtils.isEmpty(userPref.getBridge()));
        hasFalconDomain.setValue(!TextUtils.isEmpty(userPref.getFalconDomain()));
    }

    @Override
    public final void onCleared() {
        Logger.verbose("HomeViewModel", "HomeViewModel.onCleared() has been called.", null);

        isCleared.set(true);
        networkStatusManager.unregisterListener(networkListener);
        // After shutdown the executor accepts no new tasks; fetchGeoLocation already returns early
        // because isCleared is set first.
        geoLocationClient.executor.shutdown();
    }

    /**
     * Sets geoLocationInfo to a placeholder and starts a background lookup whose result goes to
     * geoCallback. A null isGeoLocationEnabled counts as enabled. Only an explicit false shows the
     * disabled entry and skips the lookup.
     */
    public final void fetchGeoLocation() {
        if (isCleared.get()) {
            return;
        }

        Boolean enabled = isGeoLocationEnabled.getValue();
        if (enabled != null && !enabled) {
            geoLocationInfo.setValue(new GeoLocationInfo(
                    getApplication().getString(R.string.location_disabled_name),
                    R.drawable.flag_unknown,
                    getApplication().getString(R.string.location_disabled_ip)
            ));

            return;
        }

        // Checked before the loading placeholder is written, so a running fetch does not have its
        // info replaced. The compareAndSet below then claims the flag atomically.
        if (geoLocationClient.fetchInProgress.get()) {
            return;
        }

        // This just sets the initial loading message
        geoLocationInfo.setValue(new GeoLocationInfo(
                getApplication().getString(R.string.location_loading),
                R.drawable.flag_unknown,
                "*****"
        ));

        ExecutorService executor = geoLocationClient.executor;
        LogArea area = LogArea.ARGO_CONNECT;
        // If the executor is shut down, or another caller claims the flag between the two checks,
        // geoCallback receives null instead of a result.
        if (executor.isShutdown()) {
            Logger.debugForArea(area, "GeoLocationClient", "Executor is shutdown, cannot fetch location.", null);
            geoCallback.onGeoLocationResult(null);
        } else if (!geoLocationClient.fetchInProgress.compareAndSet(false, true)) {
            Logger.debugForArea(area, "GeoLocationClient", "Fetch process is already in progress, returning null.", null);
            geoCallback.onGeoLocationResult(null);
        } else {
            // The lookup runs on the client's executor, not on the calling thread.
            executor.execute(() -> geoLocationClient.fetchGeoLocation(geoCallback));
        }
    }

    /**
     * Builds the status text from the current network type id. Id 0 uses the remote config fetch
     * status, 1 whether a bridge is saved and 2 whether a Falcon domain is saved. For example, id
     * 1 with hasBridge false gives status_bridge_missing. Any other id keeps the empty starting
     * message.
     */
    public final void updateStatusMessage() {
        Integer currentPref = this.connectionNetworkType.getValue();
        if (currentPref == null) {
            statusMessage.setValue(getApplication().getString(R.string.state_initializing));
            return;
        }

        String message = "";

        switch(currentPref) {
            case 0:
                // Logic for Addongkak States
                FetchStatus status = (FetchStatus) remoteConfig.fetchStatus.getValue();
                // A null fetch status shows the initializing text, the same as the IDLE group.
                if (status == null) {
                    message = getApplication().getString(R.string.state_initializing);
                }else {
                    // The COMPLETED case picks its message by whether any public servers are saved.
                    switch (status.group) {
                        case IDLE -> message = getApplication().getString(R.string.state_initializing);
                        case WAITING -> message = getApplication().getString(R.string.status_config_waiting);
                        case IN_PROGRESS -> message = getApplication().getString(R.string.status_config_fetching);
                        case FAILED -> message = getApplication().getString(R.string.status_config_failed);
                        case COMPLETED ->
                                message = !remoteConfig.remoteConfigPref.getPublicServers().isEmpty() ? getApplication().getString(R.string.status_public_ready) : getApplication().getString(R.string.status_public_no_servers);
                    }

                }
                break;
            case 1:
                // Logic for Bridge Config status
                Boolean bridgeExists = this.hasBridge.getValue();
                // A null hasBridge value is treated as no bridge; a null hasFalconDomain below is
                // handled the same way.
                if (bridgeExists != null && bridgeExists) {
                    message = getApplication().getString(R.string.status_bridge_ready);
                } else {
                    message = getApplication().getString(R.string.status_bridge_missing);
                }
                break;
            case 2:
                // Logic for Falcon Config status
                Boolean falconExists = this.hasFalconDomain.getValue();
                if (falconExists != null && falconExists) {
                    message = getApplication().getString(R.string.status_falcon_ready);
                } else {
                    message = getApplication().getString(R.string.status_falcon_missing);
                }
                break;
            default:
                break;
        }

        // setValue needs the main thread, so this method must be called there.
        statusMessage.setValue(message);
    }
}
