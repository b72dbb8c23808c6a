package com.torrara.snowbase;

/**
 * Snowbase - Remote Configuration Manager
 *
 * <p>Singleton holding the settings used for fetching and managing remote configuration.
 *
 */
public final class Snowbase {
    public static class LazyHolder {
        public static final Snowbase INSTANCE = new Snowbase();
    }

    public static Snowbase getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Defines the settings used for fetching and managing remote configuration.
     *
     * <p>The settings are accessed globally throughout the fetching, processing, and caching lifecycle.
     *
     */
    public SnowbaseSettings settings;
}
