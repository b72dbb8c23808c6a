package com.torrara.argovpn;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.LogLevel;
import com.torrara.argocommon.logger.LoggerConfig;

/**
 * Holds the logger configuration chosen for this build, read once at class load.
 */
public final class BuildVars {

    /**
     * The release config is the one assigned: logging off, and ERROR as the level.
     */
    public static final LoggerConfig loggerConfig;

    static {

        // --- Release config  ---
        loggerConfig = new LoggerConfig.Builder()

                // Set the global logging state and level.
                .setEnabled(false)
                .setLogLevel(LogLevel.ERROR)

                .build();

        // --- Debug config (built, not assigned) ---
        new LoggerConfig.Builder()

                // Set the global logging state and level.
                .setEnabled(true)

                // Enable or disable the individual areas.
                .setAreaEnabled(LogArea.ANY_GUIDE, true)
                .setAreaEnabled(LogArea.ARGO_PREF, true)
                .setAreaEnabled(LogArea.ARGO_CONNECT, true)
                .setAreaEnabled(LogArea.DNS_RESOLVERS, true)
                .setAreaEnabled(LogArea.NETWORK_SUITE, true)
                .setAreaEnabled(LogArea.HTTP_INTERCEPTOR, false)
                .setAreaEnabled(LogArea.SECURITY_FUSION, true)
                .setAreaEnabled(LogArea.SNOWBASE, true)
                .setAreaEnabled(LogArea.TCP_RESOLVER, true)
                .setAreaEnabled(LogArea.ARGO_SHARED_LIB, true)

                // Set the detail level to VERBOSE to show all messages.
                .setLogLevel(LogLevel.VERBOSE)

                .build();

    }

}
