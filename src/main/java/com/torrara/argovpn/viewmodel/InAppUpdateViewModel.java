/*
 * Asks the Play in-app update API whether an update exists, and starts an immediate update when
 * that type is allowed. checkForImmediateUpdate requests the update info from the manager's update
 * manager. It wraps one callback in InAppUpdateTaskListener for both the success and the failure
 * listener. onCleared drops the manager reference, and the start and resume helpers skip the call
 * once it is gone.
 */
package com.torrara.argovpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.utility.InAppUpdateManager;
import com.torrara.argovpn.utility.InAppUpdateTaskListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import java.util.concurrent.atomic.AtomicBoolean;

public class InAppUpdateViewModel extends ViewModel {

    public final SingleLiveEvent<Void> updateEvent = new SingleLiveEvent<>();
    /**
     * Not final and assigned from outside. checkForImmediateUpdate dereferences it directly, so it
     * must be set before that call; it is null after onCleared.
     */
    public InAppUpdateManager appUpdateManager;
    public final AtomicBoolean updateCheckInProgress = new AtomicBoolean(false);
    public final AtomicBoolean updateInitiated = new AtomicBoolean(false);

    @Override
    public final void onCleared() {
        // Once this is null, startImmediateUpdate and resumeImmediateUpdate skip the manager call
        // but still clear the in-progress flag.
        appUpdateManager = null;
    }

    public final void checkForImmediateUpdate() {
        // Only one check runs at a time; each callback path below clears the flag.
        if (!updateCheckInProgress.compareAndSet(false, true)) {
            Logger.verbose("InAppUpdateViewModel", "checkForImmediateUpdate is already initiated and in progress.", null);
            return;
        }
        Logger.verbose("InAppUpdateViewModel", "Checking for ImmediateUpdate...", null);

        final InAppUpdateManager.AppUpdateCallback callback = new InAppUpdateManager.AppUpdateCallback() {
            @Override
            public void onUpdateNotAvailable() {
                Logger.verbose("InAppUpdateViewModel", "In-App Update Result: NO UPDATE", null);
                updateCheckInProgress.set(false);
            }

            @Override
            public void onUpdateAvailable(AppUpdateInfo appUpdateInfo) {
                Logger.verbose("InAppUpdateViewModel", "In-App Update Result: UPDATE AVAILABLE", null);
                // If the update cannot be done as immediate, the in-progress flag is cleared.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())) {
                    startImmediateUpdate(appUpdateInfo);
                } else {
                    updateCheckInProgress.set(false);
                }
            }

            @Override
            public void onUpdateDownloaded(AppUpdateInfo appUpdateInfo) {
                Logger.verbose("InAppUpdateViewModel", "In-App Update Result: IN-PROGRESS", null);
                // A downloaded update goes through the same start call, via resumeImmediateUpdate.
                resumeImmediateUpdate(appUpdateInfo);
            }

            @Override
            public void onUpdateFailed() {
                Logger.verbose("InAppUpdateViewModel", "In-App Update Result: FAILED", null);
                updateCheckInProgress.set(false);
            }
        };

        // The info request is a task, so this method returns before any callback runs.
        // updateCheckInProgress stays true until a callback clears it.
        appUpdateManager.updateManager.getAppUpdateInfo()
                .addOnSuccessListener(new InAppUpdateTaskListener(callback))
                .addOnFailureListener(new InAppUpdateTaskListener(callback));
    }

    /**
     * Clears the flag right after the start call returns, so a later check can run.
     */
    private void startImmediateUpdate(@NonNull final AppUpdateInfo info) {
        Logger.verbose("InAppUpdateViewModel", "Starting Immediate Update...", null);

        if (appUpdateManager != null) {
            appUpdateManager.startImmediateUpdate(info);
        }
        updateCheckInProgress.set(false);
    }

    /**
     * Same steps as startImmediateUpdate, used when the update has already been downloaded.
     */
    private void resumeImmediateUpdate(@NonNull final AppUpdateInfo info) {
        Logger.verbose("InAppUpdateViewModel", "Resuming Immediate Update...", null);

        if (appUpdateManager != null) {
            appUpdateManager.startImmediateUpdate(info);
        }
        updateCheckInProgress.set(false);
    }
}
