/*
 * Mirrors the VPN service's connection state for the main activity and raises one-shot UI events.
 * The constructor runs RootBeer root detection and, if the device looks rooted, fires
 * rootWarningEvent after one second. bindStateManagerClient creates the StateManagerClient only
 * once, registers stateListener on it and binds; unbindStateManagerClient only unbinds, while
 * onCleared detaches the listener and drops the client. stateListener turns state changes into
 * connectionState and isConnectedLive updates, decides on the pending landing page when CONNECTED
 * is entered, and turns service error codes into errorEvent messages.
 */
package com.torrara.argovpn.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.definition.AppError;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.DeviceTimeCheckResult;
import com.torrara.argovpn.model.definition.AppErrorFactory;
import com.torrara.argovpn.utility.DeviceTimeUtils;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.utility.MainThreadExecutor;
import com.torrara.argovpn.utility.StateManagerClient;
import com.scottyab.rootbeer.RootBeer;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared ViewModel for Main activity.
 *
 * This ViewModel manages app-wide state and communicates with the {@link StateManagerClient}
 * to reflect real-time state from the VPN service.
 */
public class MainSharedViewModel extends AndroidViewModel {

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    public final MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>(ConnectionState.IDLE);
    /**
     * True for every non-null state except IDLE, PREPARING and DISCONNECTING; always set on the
     * main thread.
     */
    public final MutableLiveData<Boolean> isConnectedLive = new MutableLiveData<>(false);

    /**
     * One-shot events for observers; the error event is posted from listener callbacks and from
     * handlePermissionResult.
     */
    public final SingleLiveEvent<AppErrorMessage> errorEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Intent> dialogEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> rootWarningEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> toastEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> openLandingPageEvent = new SingleLiveEvent<>();

    public final DeviceTimeUtils deviceTimeUtils = new DeviceTimeUtils();
    public final MutableLiveData<DeviceTimeCheckResult> deviceTimeResult = new MutableLiveData<>();

    /**
     * Starts true.
     */
    public final AtomicBoolean isDeviceTimeValid = new AtomicBoolean(true);

    /**
     * Volatile so a value set on one thread is seen when it is read on another.
     */
    @Nullable public volatile StateManagerClient stateManagerClient;

    /*-----------------------------*
     *
     *      LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    public MainSharedViewModel(@NonNull Application application) {
        super(application);

        Application application1 = getApplication();
        boolean isRooted;
        try
        {
            // Any exception during detection counts as not rooted, so no warning is shown.
            isRooted = new RootBeer(application1).isRooted();
        }
        catch (Exception ex)
        {
            Logger.errorForArea(
                LogArea.SNOWBASE,
                "DeviceSecurity",
                "Failed to perform root detection checks.",
                ex
            );
            isRooted = false;
        }
        if (isRooted)
        {
            // Fired through the main-thread handler after 1000 ms.
            MainThreadExecutor.handler.postDelayed(() -> rootWarningEvent.postValue(null), 1000L);
        }
        else
        {
            Logger.verbose("MainSharedViewModel","There was no indication of root", null);
        }
    }

    @Override
    public void onCleared()
    {
        Logger.verbose("MainSharedViewModel","MainSharedViewModel.onCleared() has been called", null);
        // The listener is removed only while both it and the client exist, then cleared.
        if (null != stateListener && stateManagerClient != null)
        {
            stateManagerClient.listeners.remove(stateListener);
            stateListener = null;
        }
        if (stateManagerClient != null)
        {
            stateManagerClient = null;
        }
    }

    public void bindStateManagerClient(Activity activity) {
        // The client is created only on the first bind, so repeated binds reuse it and do not
        // register the listener twice.
        if (stateManagerClient == null) {
            stateManagerClient = new StateManagerClient(activity, "MainSharedViewModel");
            stateManagerClient.listeners.add(stateListener);
        }
        stateManagerClient.bind();
    }

    public void unbindStateManagerClient() {
        if (stateManagerClient != null) {
            // The client and listener are kept, so a later bind reconnects the same client.
            stateManagerClient.unbind();
        }
    }

    public void validateDeviceTime() {
        deviceTimeUtils.validateDeviceTime(new ViewModelCallbacks(this));
    }

    /**
     * A denied POST_NOTIFICATIONS request (code 1001, from the connect button) shows the
     * notification permission dialog until the user dismisses it for good.
     */
    public void handlePermissionResult(int requestCode, int[] grantResults) {
        // Reacts only to request code 1001 with a non-empty result whose first entry was denied,
        // and only while the app preference still allows the message.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && AppPref.getInstance().shouldShowNotificationPermissionDeniedMessage()) {
            // setValue, so this must run on the main thread.
            errorEvent.setValue(new AppErrorMessage(AppErrorMessage.ErrorType.NOTIFICATION_PERMISSION_ERROR, null, null));
        }
    }

    /*-----------------------------*
     *
     *    STATEMANAGER CLIENT LOGIC
     *
     *-----------------------------*/

    @Nullable public StateManagerClient.StateManagerListener stateListener = new StateManagerClient.StateManagerListener()
    {
        @Override
        public void onRegistered()
        {
            Logger.verbose("MainSharedViewModel", "StateManagerClient is now bound.", null);
        }

        @Override
        public void onStateChanged(ConnectionState state)
        {
            ConnectionState prevState = connectionState.getValue();
            // Only the transition into CONNECTED checks the landing page; repeated CONNECTED
            // updates skip it.
            if (prevState != ConnectionState.CONNECTED && state == ConnectionState.CONNECTED) {
                Logger.verbose("MainSharedViewModel", "Checking for postponed landing page...", null);
                AppPref appPref = AppPref.getInstance();
                if (!appPref.hasPendingLandingPage()) {
                    Logger.verbose("MainSharedViewModel", "No pending landing page was found.", null);
                } else {
                    //Check remote config
                    boolean shouldShowLandingPage = RemoteConfigPref.getInstance().shouldShowLandingPage();
                    if (!shouldShowLandingPage) {
                        Logger.verbose("LandingPageManager", "Remote config disabled landing page", null);
                        Logger.verbose("MainSharedViewModel", "Clearing postponed landing page flag.", null);
                        // When remote config disables the page, the pending flag is cleared so it
                        // is not checked again.
                        appPref.setHasPendingLandingPage(false);
                    } else {
                        //Check cooldown period
                        int cooldownMinutes = RemoteConfigPref.getInstance().getLandingPageCooldownMin();
                        long lastShownTime = appPref.getLastLandingPageShownTime();
                        long currentTime = System.currentTimeMillis();
                        // Integer division truncates, e.g. 5,400,000 ms since last shown gives 90
                        // minutes, which passes a 60-minute cooldown, while 59.9 minutes counts as
                        // 59.
                        long elapsedMinutes = (currentTime - lastShownTime) / (60 * 1000L);

                        if (elapsedMinutes >= cooldownMinutes) {
                            Logger.verbose("LandingPageManager", String.format(Locale.US,
                                "Cooldown passed - %d minutes elapsed (required: %d minutes)",
                                elapsedMinutes,
                                cooldownMinutes
                            ), null);
                            Logger.verbose("MainSharedViewModel", "Posting onOpenLandingPageEvent.", null);
                            String url = "https://landing.example/landing/?utm_source=vpn_app&utm_medium=auto_open&utm_campaign=vpn_connected";
                            // The pending flag is not cleared on this path, unlike the other two
                            // branches.
                            openLandingPageEvent.postValue(url);
                        } else {
                            Logger.verbose("LandingPageManager", String.format(Locale.US,
                                "Cooldown NOT passed - %d minutes elapsed, %d minutes remaining (required: %d minutes)",
                                elapsedMinutes,
                                cooldownMinutes - elapsedMinutes,
                                cooldownMinutes
                            ), null);
                            Logger.verbose("MainSharedViewModel", "Clearing postponed landing page flag.", null);
                            // A pending page inside the cooldown is dropped, not postponed again.
                            appPref.setHasPendingLandingPage(false);
                        }
                    }
                }
            }

            Logger.verbose("MainSharedViewModel", "Connection state changed: " + state, null);
            // postValue allows calls from background threads; because of that, the value read at
            // the top of this method may not yet include an update posted just before.
            connectionState.postValue(state);

            boolean isEditable = false;
            if (state != null) {
                isEditable = (state != ConnectionState.IDLE && state != ConnectionState.PREPARING && state != ConnectionState.DISCONNECTING);
            }
            final boolean finalEditable = isEditable;
            // Copied into a final local so the lambda can capture it and set it on the main
            // thread.
            MainThreadExecutor.post(() -> isConnectedLive.setValue(finalEditable));
        }

        @Override
        public void onError(int errorCode)
        {
            AppError  error = AppErrorFactory.fromCode(errorCode);
            // Despite its name, the helper posts the message to errorEvent and returns nothing.
            getAppErrorMessage(error);
        }

        private void getAppErrorMessage(AppError error) {
            // The message is looked up by the error's own code after the incoming code has been
            // mapped to an AppError.
            AppErrorMessage errorMessage = ErrorMessageProvider.getErrorMessage(error.getErrorCode());
            // Note: postValue works both on background and main threads, sending error event to observers
            errorEvent.postValue(errorMessage);
        }
    };
}
