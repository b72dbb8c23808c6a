package com.torrara.argocommon.logger;

import android.util.Log;

/**
 * Log levels; value is the android.util.Log priority handed to Log.println and compared with the
 * configured minimum level.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}
