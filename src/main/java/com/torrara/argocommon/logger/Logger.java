/*
 * Static Android logging front end that checks each message against one shared LoggerConfig before
 * writing it with android.util.Log. Every path ends in println, which installs a disabled default
 * config if none is set and trims long tags. It then drops non-error messages while logging is
 * disabled or below the configured level, and appends any throwable's stack trace. The area
 * variants first require their LogArea to be enabled, so such a message needs the area, the flag
 * and the level to agree. Errors pass every check.
 */
package com.torrara.argocommon.logger;

import android.util.Log;

public final class Logger {

    public static volatile LoggerConfig config;

    public static void debug(String tag, String message, Exception e) {
        println(LogLevel.DEBUG, tag, message, e);
    }

    /**
     * Double-checked locking: the volatile read makes the unlocked check valid, and the lock stops
     * two threads from building separate defaults.
     */
    public static void ensureInitialized() {
        if (config == null) {
            synchronized (Logger.class) {
                if (config == null) {
                    LoggerConfig.Builder builder = new LoggerConfig.Builder();
                    // With no areas set and logging disabled, the default lets through only ERROR
                    // messages until a real config is assigned to the field.
                    builder.enabled = false;

                    config = new LoggerConfig(builder);
                }
            }
        }
    }

    public static LoggerConfig getConfig() {
        ensureInitialized();
        return config;
    }

    public static void error(String tag, String message, Throwable e) {
        println(LogLevel.ERROR, tag, message, e);
    }

    public static void errorForArea(LogArea area, String tag, String message, Exception e) {
        ensureInitialized();

        // Errors are logged whatever the area settings are
        error(tag, message, e);
    }

    public static void info(LogArea area, String tag, String message) {
        ensureInitialized();

        if (config.isAreaEnabled(area)) {
            println(LogLevel.INFO, tag, message, null);
        }
    }

    public static void info(String tag, String message, Throwable e) {
        println(LogLevel.INFO, tag, message, e);
    }

    public static void debugForArea(LogArea area, String tag, String message, Exception e) {
        ensureInitialized();

        if (config.isAreaEnabled(area)) {
            debug(tag, message, e);
        }
    }

    public static void verboseForArea(LogArea area, String tag, String message, Exception e) {
        ensureInitialized();

        if (config.isAreaEnabled(area)) {
            verbose(tag, message, e);
        }
    }

    public static void println(LogLevel level, String tag, String message, Throwable e) {
        ensureInitialized();

        // A null tag throws NullPointerException. A 30-character tag keeps its first 23
        // characters, and the warning goes straight to Log.w, skipping the filters.
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
            Log.w("Logger", "Tag length exceeds Android's 23-character limit. Truncated to: [" + tag + "]");
        }

        // Errors bypass the enabled flag and the minimum level
        if (level != LogLevel.ERROR) {
            if (!config.enabled || level.value < config.level.value) {
                return;
            }
        }

        String fullLog = message;
        if (e != null) {
            fullLog += "\n" + Log.getStackTraceString(e);
        }
        // level.value serves both as the threshold compared above and as the Android priority
        // passed here.
        Log.println(level.value, tag, fullLog);
    }

    public static void verbose(String tag, String message, Exception e) {
        println(LogLevel.VERBOSE, tag, message, e);
    }

    public static void warn(String tag, String message, Exception e) {
        println(LogLevel.WARN, tag, message, e);
    }

    public static void warnForArea(LogArea area, String tag, String message, Exception e) {
        ensureInitialized();

        if (config.isAreaEnabled(area)) {
            warn(tag, message, e);
        }
    }
}
