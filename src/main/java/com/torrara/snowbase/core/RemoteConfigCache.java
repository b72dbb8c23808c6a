package com.torrara.snowbase.core;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.snowbase.Snowbase;

import java.util.concurrent.TimeUnit;

/**
 * Manages the reading of remote configuration data from a local cache.
 *
 * <p>This class is responsible for retrieving previously fetched data from
 * SharedPreferences. It also checks if the cached data has expired based on the duration
 * defined in {@link Snowbase}.
 *
 * <p> This is a final singleton class. To get an instance, use {@link LazyHolder#INSTANCE}.
 *
 */
final class RemoteConfigCache {
    public final RemoteConfigPref prefs = RemoteConfigPref.getInstance();

    public RemoteConfigCache() { }

    // Bill Pugh Singleton implementation for lazy-loading and thread-safe singleton.
    public static class LazyHolder {
        public static final RemoteConfigCache INSTANCE = new RemoteConfigCache();
    }

    /**
     * Retrieves the cached JSON of the remote configuration if it is valid (not expired).
     *
     * @return The JSON string of the configuration if the cache is valid and not expired,
     *             otherwise returns null.
     */
    public final String getCachedConfig() {
        // Cache is disabled by settings
        boolean cacheEnabled = Snowbase.getInstance().settings.cacheEnabled;
        if (!cacheEnabled) {
            Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigCache",
                    "Cache bypassed: Caching mechanism is disabled, returning null.", null);
            return null;
        }

        // Fetch cache duration settings and calculate time validity.
        long cacheDurationMinutes = Snowbase.getInstance().settings.cacheDurationMinutes;
        long cacheExpiration = TimeUnit.MINUTES.toMillis(cacheDurationMinutes);
        long currentTime = System.currentTimeMillis();
        long savedTime = prefs.getRemoteConfigCacheTime();

        long timeLeft = currentTime - savedTime;

        // Check if the cache is still valid.
        if (timeLeft < cacheExpiration) {

            Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigCache",
                    "Cache hit: Reading from cache.", null);

            String savedData = prefs.getRemoteConfigCacheData();

            if (savedData == null) {
                Logger.warnForArea(LogArea.SNOWBASE, "RemoteConfigCache",
                        "Cache retrieval failed: Cache is empty.", null);
            }

            return savedData;
        } else {
            // Cache has expired.
            Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfigCache",
                    "Cache miss: Cache is expired.", null);

            return null;
        }
    }

    /**
     * Saves the provided remote configuration JSON string to the cache.
     *
     * <p>This method saves the JSON data to SharedPreferences and also
     * updates the timestamp, which is used to determine if the cache has expired.
     *
     * @param data The JSON string of the configuration to save.
     */
    void saveConfig(final String data) {
        // Save the JSON string to shared preferences.
        prefs.saveRemoteConfigCacheData(data);
        // Update the timestamp immediately after saving new data.
        prefs.setRemoteConfigCacheTime(System.currentTimeMillis());
        Logger.verboseForArea(LogArea.SNOWBASE, "RemoteConfigCache",
                "Data successfully saved into the Snowbase cache.", null);
    }
}
