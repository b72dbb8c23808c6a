package com.torrara.argovpn.utility;

import android.os.Build;
import android.os.SystemClock;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.model.DeviceTimeCheckResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Checks the device clock against the network time the system keeps (API 33+), off the main
 * thread. The skew is device time minus network time; DeviceTimeCheckResult judges it.
 */
public final class DeviceTimeUtils {

    public final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * The listener is called on a worker thread, and only when a network time is available.
     */
    public void validateDeviceTime(OnTimeValidationListener listener) {
        executor.execute(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                Logger.debug("DeviceTimeUtils", "Network time is not available below API 33, skipping the check", null);
                return;
            }
            try {
                long networkTime = SystemClock.currentNetworkTimeClock().millis();
                long skew = System.currentTimeMillis() - networkTime;
                listener.onTimeValidationComplete(new DeviceTimeCheckResult(skew));
            } catch (Exception e) {
                Logger.error("DeviceTimeUtils", "Failed to get the network time", e);
            }
        });
    }

    /**
     * Receives the result of validateDeviceTime.
     */
    public interface OnTimeValidationListener {
        void onTimeValidationComplete(DeviceTimeCheckResult result);
    }
}
