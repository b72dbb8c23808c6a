/*
 * Wraps a Play Core AppUpdateManager created for MainActivity and launches the immediate update
 * flow for an AppUpdateInfo the caller already holds. AppUpdateCallback is the interface that
 * InAppUpdateTaskListener reports the results of the availability check to.
 */
package com.torrara.argovpn.utility;

import android.content.IntentSender;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;

/**
 * This class handles the In-App Update logic.
 */
public class InAppUpdateManager {

    public final AppUpdateManager updateManager;
    public final MainActivity activity;

    public InAppUpdateManager(MainActivity activity) {
        this.activity = activity;
        this.updateManager = AppUpdateManagerFactory.create(this.activity);
    }

    /**
     * Defines the callback that will be triggered for the update job.
     */
    public interface AppUpdateCallback {
        void onUpdateAvailable(AppUpdateInfo appUpdateInfo);

        void onUpdateNotAvailable();

        /**
         * InAppUpdateTaskListener calls this for DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, which is
         * an update that is already running.
         */
        void onUpdateDownloaded(AppUpdateInfo appUpdateInfo);

        /**
         * Called when the availability query itself fails; the exception is not passed on.
         */
        void onUpdateFailed();
    }

    public final void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // Update type 1 is the immediate update flow
        final AppUpdateOptions.Builder appUpdateOptionsBuilder = AppUpdateOptions.newBuilder(1);
        // Lets the Play Store delete asset packs if storage is too low to install the update.
        appUpdateOptionsBuilder.setAllowAssetPackDeletion(true);
        final AppUpdateOptions updateOptions = appUpdateOptionsBuilder.build();

        try {
            // The result arrives in MainActivity.onActivityResult under request code 1000.
            updateManager.startUpdateFlowForResult(appUpdateInfo, activity, updateOptions, 1000);
        } catch (IntentSender.SendIntentException e) {
            // Only the message is logged and the method returns normally, so callers get no sign
            // that the flow never started.
            Logger.error("InAppUpdateManager", "Exception occurred while starting immediate update: " + e.getMessage(),
                    null);
        }
    }
}
