/*
 * Decides whether the app runs in an emulator or debug setting by testing signals in order and
 * returning true at the first hit. The signals are a zero battery temperature, emulator-style
 * product and hardware names, the debuggable application flag, and finally an attached debugger.
 */
package com.torrara.argocommon.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;

import java.util.regex.Pattern;

public class DebugUtils {
    public static boolean isDebugEnvironment(final Context ctx) {
        final Context safeCtx = ctx.getApplicationContext();

        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // Intent without subscribing to later ones.
        final Intent batteryStatus = safeCtx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Check temperature
        if (batteryStatus != null) {
            // EXTRA_TEMPERATURE is given in tenths of a degree, so 250 becomes 25.0. A missing
            // extra defaults to 0 and therefore also counts as a debug environment.
            final float temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
            if (temperature == 0.0f) {
                return true;
            }
        }

        final String PRODUCT = Build.PRODUCT;
        final String HARDWARE = Build.HARDWARE;

        // matches() needs the whole string to fit, so the leading and trailing .* let the keyword
        // appear anywhere in the value.
        final Pattern SDK_REGEX = Pattern.compile(".*(sdk|vbox).*", Pattern.CASE_INSENSITIVE);
        final Pattern HARDWARE_REGEX = Pattern.compile(".*(goldfish|ranchu).*", Pattern.CASE_INSENSITIVE);

        if (PRODUCT != null && SDK_REGEX.matcher(PRODUCT).matches()) {
            return true;
        }

        if (HARDWARE != null && HARDWARE_REGEX.matcher(HARDWARE).matches()) {
            return true;
        }

        // Check if the app is debuggable
        if ((safeCtx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }

        return Debug.isDebuggerConnected();
    }
}
