/*
 * Keeps the VPN session alive by sending keep-alive requests while the service runs.
 * scheduleKeepAlive creates a fresh UUID, registers this object on the service as a non-exported
 * receiver for the keep-alive action, and enqueues a periodic KeepAliveWorker whose input data
 * carries that UUID. stopKeepAlive undoes these steps. onReceive acts only on broadcasts whose
 * UUID equals the current one, then asks ArgoSessionManager to send the request. The
 * keepAliveScheduled flag pairs the calls: schedule and stop each do work only when they flip it,
 * so repeated calls of either are no-ops.
 */
package com.torrara.argovpn.vpnmanager.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.torrara.argocommon.logger.Logger
import com.torrara.argoconnect.session.ArgoSessionManager
import com.torrara.argoconnect.session.KeepAliveResultCallback
import com.torrara.argoconnect.session.definition.SessionRequest
import com.torrara.argovpn.service.ArgoVpnService

import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registered dynamically on the service by scheduleKeepAlive rather than declared statically.
 */
class KeepAliveManager(val vpnService: ArgoVpnService) : BroadcastReceiver() {

    /**
     * Non-null only between scheduleKeepAlive and stopKeepAlive; it identifies which schedule a
     * broadcast belongs to.
     */
    @Suppress("JoinDeclarationAndAssignment")
    var keepAliveUuid: UUID?

    val keepAliveScheduled = AtomicBoolean()


    companion object {
        const val INITIAL_VALUE = 0

        private const val Tag = "KeepAliveManager"
        private const val SEND_KEEPALIVE_ACTION = "com.torrara.argovpn.action.SEND_KEEPALIVE"
        // Used both as the worker's input-data key and as the intent extra read in onReceive.
        private const val KEY_UUID = "KEEPALIVE_UUID"
        private const val KEEP_ALIVE_WORKER_TAG = "ArgoKeepAliveWorkerTag"
        private const val KEEPALIVE_UNIQUE_NAME = "ArgoKeepAlive"
    }

    init {
        this.keepAliveUuid = null
        this.keepAliveScheduled.set(false)
    }


    fun scheduleKeepAlive() {
        Logger.debug(Tag, "KeepAliveManager.scheduleKeepAlive() called. isKeepaliveScheduled: ${this.keepAliveScheduled.get()}", null)
        // Only the call that flips false to true registers the receiver; a second registration
        // would deliver each broadcast twice.
        if (this.keepAliveScheduled.compareAndSet(false, true)) {
            this.keepAliveUuid = UUID.randomUUID()
            Logger.debug(Tag, "Generated new keepAliveUUID: $keepAliveUuid", null)


            val receiverIntentFilter = IntentFilter()
            receiverIntentFilter.addAction(SEND_KEEPALIVE_ACTION)
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
            ContextCompat.registerReceiver(
                this.vpnService,
                this,
                receiverIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )


            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val data = Data.Builder()
                .putString(KEY_UUID, this.keepAliveUuid.toString())
                .build()

            // Fifteen minutes is WorkManager's minimum periodic interval. The first run waits one
            // minute, and runs are deferred while no network is connected.
            val keepAliveRequest = PeriodicWorkRequestBuilder<KeepAliveWorker>(15, TimeUnit.MINUTES)
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(KEEP_ALIVE_WORKER_TAG)
                .build()

            // Covers setups where WorkManager has not been initialized yet; getInstance below
            // expects an initialized instance.
            if (!WorkManager.isInitialized()) {
                Logger.info(Tag, "Initializing WorkManager...", null)
                WorkManager.initialize(this.vpnService, Configuration.Builder().build())
            }

            val workInstance = WorkManager.getInstance(this.vpnService)
            // REPLACE cancels any earlier work under the same unique name, so only the worker
            // carrying the newest UUID remains.
            workInstance.enqueueUniquePeriodicWork(
                KEEPALIVE_UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                keepAliveRequest
            )
        }
    }

    /**
     * Undoes scheduleKeepAlive: cancels the unique periodic work, unregisters the receiver and
     * clears the UUID, so a later schedule starts afresh.
     */
    fun stopKeepAlive() {
        Logger.debug(Tag, "KeepAliveManager.stopKeepAlive() called. isKeepaliveScheduled: ${this.keepAliveScheduled.get()}", null)
        // Only the call that flips true to false tears down, so stop without a prior schedule does
        // nothing.
        if (this.keepAliveScheduled.compareAndSet(true, false)) {
            try {
                // unregisterReceiver throws if the receiver is not registered; the exception is
                // logged so cancellation and UUID clearing still run.
                this.vpnService.unregisterReceiver(this)
            } catch (e: Exception) {
                Logger.error(Tag, "Failed to unregister the keep-alive receiver.", e)
            }
            if (WorkManager.isInitialized()) {
                WorkManager.getInstance(this.vpnService).cancelUniqueWork(KEEPALIVE_UNIQUE_NAME)
            }
            // With the UUID cleared, any broadcast still in flight fails the match in onReceive.
            this.keepAliveUuid = null
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == null) {
            return
        }

        if (action == SEND_KEEPALIVE_ACTION) {
            val receivedUuidString = intent.getStringExtra(KEY_UUID)
            // A broadcast counts only if its extra equals the current UUID's string, for example
            // one from an earlier schedule carrying an old UUID is ignored.
            if (receivedUuidString != null && keepAliveUuid != null && keepAliveUuid.toString() == receivedUuidString) {
                Logger.debug(Tag, "Valid keepAliveUUID received, Sending Keepalive...", null)
                sendKeepAlive()
            } else {
                Logger.warn(Tag, "Invalid keepAliveUUID received. Ignoring broadcast.", null)
            }
        } else {
            Logger.warn(Tag, "Invalid action received: $action", null)
        }
    }

    /**
     * The result is only logged; failures are caught here so they never escape onReceive.
     */
    private fun sendKeepAlive() {
        Logger.debug(Tag, "Sending keep-alive...", null)
        try {
            // Throws IllegalStateException while the session manager is not set up
            val sessionManager = ArgoSessionManager.getInstance()

            val resultCallback = KeepAliveResultCallback(sessionManager) { result ->
                Logger.debug(Tag, "Keep-alive result: $result", null)
            }
            sessionManager.sendRequest(
                sessionManager.keepAliveCallId,
                SessionRequest.REQUEST_KEEP_ALIVE,
                resultCallback
            )
        } catch (e: IllegalStateException) {
            Logger.error(Tag, "Failed to get ArgoSessionManager instance.", e)
        } catch (e: Exception) {
            // Any other failure from building or sending the request is logged and dropped.
            Logger.error(Tag, "KeepAliveWorker.sendKeepAlive() Failed.", e)
        }
    }
}
