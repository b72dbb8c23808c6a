/*
 * Runs as a WorkManager job that reads a keep-alive UUID from its input data and rebroadcasts it
 * inside the app's package, so a receiver there can act on each scheduled run. It returns failure
 * if the work was stopped before running or if sending throws.
 */
package com.torrara.argovpn.vpnmanager.keepalive;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torrara.argocommon.logger.Logger;

public class KeepAliveWorker extends Worker {

    private static final String TAG = "KeepAliveWorker";

    public KeepAliveWorker (@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork () {

        if (isStopped()) {
            Logger.verbose(TAG, "KeepAliveWorker.doWork() was stopped before execution.", null);
            return Result.failure();
        }

        Logger.verbose(TAG, "KeepAliveWorker.doWork() has been called", null);

        try {
            // If the input data has no such key, this is null and the extra is sent as null.
            final String keepAliveInterval_UUID = getInputData().getString("KEEPALIVE_UUID");

            // Send broadcast to notify the service
            Intent intent = new Intent("com.torrara.argovpn.action.SEND_KEEPALIVE");
            intent.putExtra("KEEPALIVE_UUID", keepAliveInterval_UUID);
            // The package plus the permission passed to sendBroadcast together limit which
            // receivers get the intent.
            intent.setPackage("com.torrara.argovpn");
            getApplicationContext().sendBroadcast(intent, "com.torrara.argovpn.permission.BROADCAST");

            return Result.success();

        } catch (Exception e) {
            Logger.error(TAG, "Exception happened in KeepAliveWorker.doWork()", e);
            return Result.failure();
        }
    }

}
