package com.torrara.argovpn.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.torrara.argocommon.logger.Logger;

/**
 * Opens system screens (date settings, VPN settings, ...) without crashing on devices that lack
 * them.
 */
public final class SystemIntentUtils {

    private SystemIntentUtils() {
    }

    /**
     * Starts the intent; returns false when no activity can handle it.
     */
    public static boolean startIntent(Context context, Intent intent) {
        // A non-activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error("SystemIntentUtils", "Failed to start intent: " + intent.getAction(), e);
            return false;
        }
    }

    /**
     * Starts the intent when some activity can handle it.
     */
    public static boolean launchIntent(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Logger.error("SystemIntentUtils", "No activity found for intent: " + intent.getAction(), null);
            return false;
        }
        return startIntent(context, intent);
    }
}
