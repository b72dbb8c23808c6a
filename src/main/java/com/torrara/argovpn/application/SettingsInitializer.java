/*
 * Copies Snowbase's built-in defaults into remote-config preferences: the falcon template, the
 * dispatcher pool sizes and the connection profiles. ApplicationLoader calls it on a first run.
 */
package com.torrara.argovpn.application;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.snowbase.baseline.SnowbaseDefaultSettings;

import java.util.Objects;
import java.util.TreeMap;

public class SettingsInitializer {
    public static void applyDefaultSettings() {
        Logger.verbose("SettingsInitializer", "Applying default snowbase settings...", null);
        final LogArea tag = LogArea.SNOWBASE;
        try {
            RemoteConfigPref rcPref = RemoteConfigPref.getInstance();
            TreeMap<String, String> defaultSettings = SnowbaseDefaultSettings.defaultSettings();

            final String falconTemplate = defaultSettings.get("falcon_template");
            // requireNonNull and parseInt throw if a key is missing or not numeric. All parsing
            // happens before any write, so a bad value leaves all three settings unwritten.
            final int dispatcher_pool_size = Integer.parseInt(Objects.requireNonNull(defaultSettings.get("dispatch_pool_size")));
            final int dispatcher_per_host_pool_size = Integer.parseInt(Objects.requireNonNull(defaultSettings.get("dispatch_per_host_pool_size")));
            final String connectionProfiles = defaultSettings.get("profiles");

            rcPref.setFalconTemplate(falconTemplate);
            rcPref.setDispatcherSettings(dispatcher_pool_size, dispatcher_per_host_pool_size);
            rcPref.saveConnectionProfiles(connectionProfiles);

            Logger.verboseForArea(tag, "Snowbase", "Default settings applied", null);
        } catch (Exception ex) {
            Logger.errorForArea(tag, "Snowbase", "An exception happened during apply the default Snowbase settings.", ex);
        }
    }
}
