package com.torrara.argovpn.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrara.argovpn.model.DeviceTimeCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device clock is compared with the network time the system keeps; the skew limits are 90 s
 * (out of sync) and 85 s (near the limit).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeUtilsTest {

    @Test
    public void clockFarFromNetworkTimeIsOutOfSync() throws Exception {
        // Robolectric's network clock runs from its own start (near the epoch), far behind the
        // host's wall clock.
        DeviceTimeCheckResult result = validate();
        assertNotNull(result);
        assertFalse(result.inSync);
        assertTrue(result.skewMillis > 0);
    }

    @Test
    public void noNetworkTimeGivesNoResult() throws Exception {
        ShadowSystemClock.setNetworkTimeAvailable(false);
        assertNull(validate());
    }

    private static DeviceTimeCheckResult validate() throws InterruptedException {
        AtomicReference<DeviceTimeCheckResult> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        DeviceTimeUtils utils = new DeviceTimeUtils();
        utils.validateDeviceTime(r -> {
            result.set(r);
            done.countDown();
        });
        utils.executor.shutdown();
        utils.executor.awaitTermination(10, TimeUnit.SECONDS);
        return result.get();
    }

    @Test
    public void skewLimits() {
        assertTrue(new DeviceTimeCheckResult(-87_000).inSync);
        assertTrue(new DeviceTimeCheckResult(-87_000).nearLimit);
        assertFalse(new DeviceTimeCheckResult(90_000).inSync);
    }
}
