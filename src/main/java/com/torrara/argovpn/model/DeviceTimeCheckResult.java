/*
 * Classifies a device clock skew in milliseconds by its absolute value against 90-second and
 * 85-second thresholds.
 */
package com.torrara.argovpn.model;

import java.util.concurrent.TimeUnit;

public class DeviceTimeCheckResult {

    public final long skewMillis;
    public final boolean inSync;
    public final boolean nearLimit;

    public DeviceTimeCheckResult(long skewMillis) {
        this.skewMillis = skewMillis;

        long skewAbs = Math.abs(skewMillis);
        this.inSync = (skewAbs < TimeUnit.SECONDS.toMillis(90));
        // Skews of 85 to under 90 seconds set both flags; for example -87000 ms is in sync but
        // near the limit.
        this.nearLimit = skewAbs >= TimeUnit.SECONDS.toMillis(85);
    }
}
