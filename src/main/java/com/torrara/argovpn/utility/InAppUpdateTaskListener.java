package com.torrara.argovpn.utility;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Listener class for handling In-App Update task results.
 */
public final class InAppUpdateTaskListener implements OnSuccessListener<AppUpdateInfo>, OnFailureListener {
    /**
     * Every task outcome is routed to this one callback.
     */
    public final InAppUpdateManager.AppUpdateCallback callback;

    public InAppUpdateTaskListener(InAppUpdateManager.AppUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * An available update and one already in progress are passed on with their info; any other
     * availability means no update.
     */
    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        switch (appUpdateInfo.updateAvailability()) {
            case UpdateAvailability.UPDATE_AVAILABLE:
                callback.onUpdateAvailable(appUpdateInfo);
                break;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                callback.onUpdateDownloaded(appUpdateInfo);
                break;
            default:
                callback.onUpdateNotAvailable();
                break;
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        callback.onUpdateFailed();
    }
}
