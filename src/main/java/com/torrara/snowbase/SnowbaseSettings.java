package com.torrara.snowbase;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Snowbase - Configuration holder for Remote Config settings.
 *
 * <p>This class provides access to the configuration used when fetching and managing
 * remote configuration.
 *
 * <p>The configuration handles parameters like timeout durations, retry attempts, caching,
 * and Watchdog behavior:
 * <ul>
 *   <li>{@code timeoutSeconds} - Call timeout of the web client in seconds.</li>
 *   <li>{@code watchdogTimeout} - Watchdog timeout; a value of 0 or less disables the Watchdog.</li>
 *   <li>{@code retryCount} - Number of fetch attempts per address.</li>
 *   <li>{@code cacheDurationMinutes} - Duration to reuse fetched configuration.</li>
 *   <li>{@code cacheEnabled} - Enables or disables caching mechanism.</li>
 * </ul>
 *
 */
public final class SnowbaseSettings {
    // Timeout settings
    public final int timeoutSeconds;

    // Watchdog behavior
    public final int watchdogTimeout;

    // Retry settings
    public final int retryCount;

    // Cache settings
    public final boolean cacheEnabled;
    public final int cacheDurationMinutes;

    public SnowbaseSettings(Builder builder) {
        this.timeoutSeconds = builder.timeoutSeconds;
        this.watchdogTimeout = builder.watchdogTimeout;
        this.retryCount = builder.retryCount;
        this.cacheEnabled = builder.cacheEnabled;
        this.cacheDurationMinutes = builder.cacheDurationMinutes;
    }

    /**
     * Builder class for {@code SnowbaseSettings}.
     * <p>Provides methods to configure timeout, watchdog, retry, and cache options.
     * Once {@link #build()} is called, the builder locks and cannot be modified.
     * Use a new Builder for subsequent configurations.
     *
     */
    public static class Builder {
        public final AtomicBoolean built = new AtomicBoolean(false);

        // Default values used if not explicitly overridden
        public int timeoutSeconds = 10;
        public int watchdogTimeout = 0;
        public int retryCount = 1;
        public boolean cacheEnabled = true;
        public final int cacheDurationMinutes = 5;

        public final void checkNotBuilt() {
            if (built.get()) {
                throw new IllegalStateException(
                        "Builder has already built the object. Create a new Builder to build again.");
            }
        }

        /**
         * Sets the timeout to 5 seconds.
         * Will throw if the builder has already built.
         */
        public final synchronized void setShortTimeout() {
            checkNotBuilt();
            this.timeoutSeconds = 5;
        }

        /**
         * Uses a single retry attempt.
         * Will throw if the builder has already built.
         */
        public final synchronized void useSingleRetry() {
            checkNotBuilt();
            this.retryCount = 1;
        }

        /**
         * Enables caching with default 5-minute duration.
         * Will throw if the builder has already built.
         */
        public final synchronized void enableCache() {
            checkNotBuilt();
            this.cacheEnabled = true;
        }

        /**
         * Enables Watchdog with a longer timeout.
         * Will throw if the builder has already built.
         */
        public final synchronized void enableLongWatchdog() {
            checkNotBuilt();
            this.watchdogTimeout = 10;
        }

        /**
         * Applies the base options. The base values are the field defaults above, so this only
         * checks that the builder is still open.
         * Will throw if the builder has already built.
         */
        public final synchronized void applyBaseOptions() {
            checkNotBuilt();
        }

        /**
         * Builds the immutable {@link SnowbaseSettings} object.
         * <p>Once built, this builder cannot be used again.
         *
         */
        public final synchronized SnowbaseSettings build() {
            if (!built.compareAndSet(false, true)) {
                throw new IllegalStateException(
                        "Builder has already built the object. Create a new Builder to build again.");
            }
            return new SnowbaseSettings(this);
        }
    }
}
