package com.torrara.argovpn.vpnmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.validator.NamedThreadFactory;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import velvavex.V2RayPoint;

/**
 * Posts traffic totals and speeds about once a second, pausing while the screen is off; start and
 * stop each take effect at most once per transition of started.
 */
public class VpnSpeedNotifier extends BroadcastReceiver {

	private static final String TAG = "VpnSpeedNotifier";

	public static final int BASE_STATE = 0;

	/** Whether notification updates are currently active */
	public final AtomicBoolean started = new AtomicBoolean(false);

	/** Speed update task scheduler */
	public final AtomicReference<ScheduledFuture<?>> speedFuture = new AtomicReference<>();

	/** Reference back to the service for queries */
	public final ArgoVpnService service;

	/** Timestamp of last speed update (for rate calculation) */
	public final AtomicLong lastUpdateTime = new AtomicLong(0);

	/** Total uploaded data for cumulative display in bytes */
	public final AtomicLong totalUplink = new AtomicLong(0);

	/** Total downloaded data for cumulative display in bytes */
	public final AtomicLong totalDownlink = new AtomicLong(0);

	/** Notification manager whose content text is updated */
	public final VpnNotificationManager notificationManager;

	/** Single-threaded scheduler for speed updates */
	public final ScheduledExecutorService executor;

	/** Flag to track if we were previously idle to avoid redundant "0 KB, 0.0 KB/s" notifications */
	public final AtomicBoolean wasIdle = new AtomicBoolean(false);

	public VpnSpeedNotifier(ArgoVpnService service, VpnNotificationManager notificationManager) {
		this.service = service;
		this.notificationManager = notificationManager;
		// A single thread means updateSpeed runs never overlap, so the delta and idle bookkeeping
		// see one update at a time.
		this.executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));
	}

	/**
	 * Stops periodic speed updates and cleans up resources.
	 * <p>This method:</p>
	 * <ul>
	 * <li>Cancels the speed update scheduler</li>
	 * <li>Unregisters screen state receiver</li>
	 * <li>Shuts down the executor</li>
	 * <li>Resets internal flags</li>
	 * </ul>
	 *
	 * <p>This method is safe for nested calls and ensures proper cleanup.</p>
	 */
	public final void stop() {
		// Atomically transition from started=true to false
		if (started.compareAndSet(true, false)) {
			// Cancel pending speed updates
			cancelSpeedUpdates();

			// Unregister screen state receiver
			try {
				// The inner catch already handles unregister failures, so the outer catch only
				// covers the logging call.
				try {
					service.unregisterReceiver(this);
				} catch (Exception e) {
					Logger.warn("BroadcastManager", "Failed to unregisterReceiver, possibly that the receiver not registered.", null);
				}
				Logger.debug(TAG, "Screen state receiver unregistered", null);
			} catch (Exception e) {
				Logger.warn(TAG, "Failed to unregister receiver", e);
			}

			// Shutdown the scheduler
			executor.shutdown();
			try {
				// Waits up to 2 s for a running update to finish, then interrupts and waits 1 s
				// more; after shutdown, start can no longer schedule updates on this instance.
				if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
					executor.shutdownNow();
					if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
						Logger.error(TAG, "Executor failed to terminate", null);
					}
				}
			} catch (InterruptedException e) {
				executor.shutdownNow();
				// Restores the interrupt flag so the caller can still see that it was interrupted.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Starts periodic speed updates.
	 * <p>This method:</p>
	 * <ul>
	 * <li>Registers screen state receiver</li>
	 * <li>Starts speed update scheduler</li>
	 * </ul>
	 *
	 * <p>If already started, a warning is logged and the call is ignored.</p>
	 */
	public final void start() {
		if (started.compareAndSet(false, true)) {
			// Register receiver for screen state changes
			try {
				final IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				ContextCompat.registerReceiver(service, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
				Logger.debug(TAG, "Screen state receiver registered", null);
			} catch (Exception e) {
				Logger.error(TAG, "Failed to register screen state receiver", e);
			}

			// Start updates
			startSpeedUpdates();
		} else {
			Logger.warn(TAG, "VpnSpeedNotifier already started", null);
		}
	}

	/**
	 * Starts periodic speed updates with fixed-delay scheduling.
	 */
	public final void startSpeedUpdates() {
		// Cancelling first means a screen-on event while updates already run never leaves two
		// schedules alive.
		cancelSpeedUpdates();

		// After stop has shut the executor down, scheduling would be rejected, so screen-on events
		// arriving late do nothing.
		if (!executor.isShutdown()) {
			try {
				// Fixed delay with zero initial delay posts right away, then waits 1000 ms after
				// each run ends, so slow runs never pile up.
				final ScheduledFuture<?> future = executor.scheduleWithFixedDelay(this::updateSpeed, 0, 1000, TimeUnit.MILLISECONDS);
				speedFuture.set(future);
				Logger.debug(TAG, "Speed updates started", null);
			} catch (RejectedExecutionException e) {
				Logger.error(TAG, "Failed to schedule speed updates", e);
			}
		}
	}

	/**
	 * Cancels the active speed update scheduler.
	 */
	public final void cancelSpeedUpdates() {
		final ScheduledFuture<?> future = speedFuture.getAndSet(null);
		if (future != null) {
			// false lets a running update finish instead of interrupting it mid-notification.
			future.cancel(false);
			Logger.debug(TAG, "Speed updates stopped", null);
		}
	}

	/**
	 * Updates notification with current speed and traffic statistics.
	 * <p>This method:</p>
	 * <ul>
	 * <li>Queries V2Ray for current traffic stats</li>
	 * <li>Calculates speed based on time delta</li>
	 * <li>Updates notification content text only</li>
	 * <li>Applies changes immediately</li>
	 * <li>Optimizes away redundant "0" notifications when no traffic is passing</li>
	 * </ul>
	 *
	 * <p>The notification shows cumulative totals (always increasing) and calculated
	 * speeds. Actions are never modified here.</p>
	 */
	public final void updateSpeed() {
		final V2RayPoint v2RayPoint = service.v2RayPoint;
		if (v2RayPoint != null && v2RayPoint.getIsRunning()) {
			// These values are treated as traffic since the previous query, so they are added to
			// the running totals.
			final long sinceLastQueryUplink = v2RayPoint.queryStats("socks-tag", "uplink");
			final long sinceLastQueryDownlink = v2RayPoint.queryStats("socks-tag", "downlink");

			// Update cumulative totals atomically (for display)
			final long total_queryUplink = totalUplink.addAndGet(sinceLastQueryUplink);
			final long total_queryDownlink = totalDownlink.addAndGet(sinceLastQueryDownlink);

			// Updates are skipped only on the second idle tick in a row, so the first idle tick
			// still posts the 0 B/s speed once.
			boolean isCurrentlyIdle = (sinceLastQueryUplink == 0 && sinceLastQueryDownlink == 0);
			boolean wasPreviouslyIdle = wasIdle.getAndSet(isCurrentlyIdle);

			// Calculate time delta in milliseconds (minimum 1 to avoid division by zero)
			final long now = System.currentTimeMillis();
			// lastUpdateTime is advanced even on skipped ticks, so the next delta covers only one
			// interval; the first run starts from 0 and so divides by a very large delta.
			final long lastUpdate = lastUpdateTime.getAndSet(now);
			// Example: 50,000 bytes over a 1,000 ms delta gives 50,000 bytes per second.
			final long delta = Math.max(1, now - lastUpdate);

			// If both current speeds are 0 AND we were already in idle state,
			// the notification content will be identical to what's already shown.
			// We skip UI updates to save resources and reduce system noise.
			if (isCurrentlyIdle && wasPreviouslyIdle) {
				return;
			}

			// Update notification content only (actions are now independent)
			final String contentText = NetworkUtils.toDataString(total_queryDownlink) + " | " +
			        NetworkUtils.toSpeedString((sinceLastQueryDownlink * 1000) / delta) + " ↓" +
			        "  " + NetworkUtils.toDataString(total_queryUplink) + " | " +
			        NetworkUtils.toSpeedString((sinceLastQueryUplink * 1000) / delta) + " ↑";
			notificationManager.setContentText(contentText);
			notificationManager.applyChanges();
		} else {
			Logger.warn(TAG, "V2RayPoint not available", null);
		}
	}

	/**
	 * Receives screen ON/OFF events to pause/resume speed updates.
	 * <p>When screen turns off, intensive updates pause to save battery.
	 * When screen turns on, updates resume immediately.</p>
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// Broadcasts queued before unregistering can still arrive after stop, so they are ignored
		// here.
		if (!started.get()) return;

		final String action = intent.getAction();
		if (action == null) return;

		switch (action) {
			case Intent.ACTION_SCREEN_OFF:
				Logger.verbose(TAG, "Screen OFF - pausing speed updates", null);
				cancelSpeedUpdates();
				break;
			case Intent.ACTION_SCREEN_ON:
				Logger.verbose(TAG, "Screen ON - resuming speed updates", null);
				startSpeedUpdates();
				break;
		}
	}
}
