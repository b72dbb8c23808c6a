/*
 * Sets up the stored Kyla connection profile, either by carrying over a profile from the older
 * settings format or by building a random one, and runs as a Runnable. The mode given at
 * construction picks the path in run. Migration applies default settings, repairs and saves the
 * migrated profile, and on any failure schedules a second task in random-generation mode on its
 * own single-thread executor. Both paths end by adding the profile to KylaPref and marking it as
 * the selected one by name.
 */
package com.torrara.argovpn.application;

import android.text.TextUtils;

import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argopref.exception.KylaProfileExtractionException;
import com.torrara.argopref.migration.AppSettingsMigration;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.securityfusion.utility.RandomUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SettingsInitTask implements Runnable {

    /**
     * Mode values read by run; any value other than these two is handled like RANDOM_GENERATION,
     * because the switch's default label shares that case.
     */
    private static final int RANDOM_GENERATION = 1;
    private static final int MIGRATION = 0;

    // <editor-fold defaultstate="collapsed" desc="Static Fields">
    private static final String TAG = "SettingsInitializer";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Fields">
    public final int mode;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public SettingsInitTask(int mode) {
        this.mode = mode;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overridden Methods">
    @Override
    public final void run() {
        switch (mode) {
            case MIGRATION:
                try {
                    // * Migrate the previous version to new one
                    // Apply default settings before migrating the older version
                    SettingsInitializer.applyDefaultSettings();

                    // If this step or anything after it throws, whether
                    // KylaProfileExtractionException or another exception, control goes to the
                    // catch blocks, which replace the profile with a random one.
                    final KylaProfile kylaProfile = AppSettingsMigration.getVersion2xKylaProfile();

                    // Just in case, if previous profile does not have ciphersuite
                    // or extension, add them here
                    if (kylaProfile.getCipherSuiteList() == null) {
                        final LinkedList cipherSuites = KylaUtils.randomCipherSuites();
                        kylaProfile.setCipherSuiteList(cipherSuites);
                        Logger.debug(TAG, "Random cipher suites generated to fix migrated KylaProfile.", null);
                    }
                    // TextUtils.isEmpty treats null and "" the same, so both get random
                    // extensions, stored as a JSON string produced by KylaGson.
                    if (TextUtils.isEmpty(kylaProfile.getSerializedExtensions())) {
                        final LinkedList exts = KylaUtils.randomExtensions();
                        final String serialized = KylaGson.gson.toJson(exts);

                        kylaProfile.setSerializedExtensions(serialized);
                        Logger.debug(TAG, "Random extensions generated to fix migrated KylaProfile.", null);
                    }

                    // Save the new profile
                    final KylaPref kylaPref = KylaPref.getInstance();
                    // The profile is added before its name is selected, so the selected name
                    // refers to a profile already stored.
                    kylaPref.addKylaProfile(kylaProfile);
                    kylaPref.setSelectedKylaProfileName(kylaProfile.getProfileName());

                    // Log the new KylaProfile
                    Logger.debugForArea(LogArea.ARGO_PREF, TAG, "Migrated KylaProfile: " + kylaProfile.serialize(), null);
                } catch (KylaProfileExtractionException e) {
                    Logger.error(TAG, "v2 KylaProfile migration failed: " + e.getMessage(), null);

                    // Generate random profile
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new SettingsInitTask(RANDOM_GENERATION));
                    executor.shutdown();

                } catch (Exception e) {
                    Logger.error(TAG, "Exception happened during migrateV2KylaSettings().", e);

                    // Generate random profile
                    final ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new SettingsInitTask(RANDOM_GENERATION));
                    executor.shutdown();
                }
                // Reached after success and after either failure; in the failure cases the
                // random-generation task may still be running at this point.
                Logger.debug(TAG, "Migration finished.", null);
                break;

            default:
            case RANDOM_GENERATION:
                Logger.debug(TAG, "Creating and saving random Kyla settings...", null);

                // Generate random cipher suites
                final LinkedList cipherSuites = KylaUtils.randomCipherSuites();

                // Generate and serialize extensions
                final LinkedList exts = KylaUtils.randomExtensions();
                // Cipher suites are stored as the list itself, while extensions are kept as a JSON
                // string, matching what the migration path writes through setSerializedExtensions.
                final String serializedExtensions = KylaGson.gson.toJson(exts);

                // Generate UserAgent according to a fixed possibility: 0.9
                final UserAgentType userAgentType;
                final String predefinedUserAgent;
                final AnycastRoutingMethod routing = AnycastRoutingMethod.RESOLVE_VIA_APP_DNS;
                // KYLA_NONE and a null agent string are chosen when isWithinProbability(0.1) is
                // true; otherwise one predefined agent is drawn at random.
                if (RandomUtils.isWithinProbability(0.1)) {
                    // No User Agent
                    userAgentType = UserAgentType.KYLA_NONE;
                    Logger.verbose(TAG, "KYLA_NONE selected for UserAgentType", null);
                    predefinedUserAgent = null;
                } else {
                    // Predefined User Agent
                    userAgentType = UserAgentType.KYLA_PRE_DEFINED;
                    final List<String> uas = UserAgent.getAllUserAgentNames();
                    // Checked before nextInt, which would reject a bound of zero. The exception is
                    // not caught here, so it leaves run before anything is saved.
                    if (uas == null || uas.isEmpty()) {
                        throw new IllegalArgumentException("The list must not be null or empty");
                    }
                    // nextInt(size) gives an index from 0 to size - 1, so with four names the pick
                    // is one of indexes 0 through 3.
                    final String uaName = uas.get(RandomUtils.random.nextInt(uas.size()));
                    predefinedUserAgent = UserAgent.getByName(uaName).getUserAgent();

                    Logger.verbose(TAG, "KYLA_PRE_DEFINED selected for UserAgentType, UA String: [" + predefinedUserAgent + "]", null);
                }

                // Retrieve default ClientHello from RemoteConfig
                final Profile connectionProfile = RemoteConfigPref.getInstance().getConnectionProfile();
                String defaultClientHelloProfile = null;
                // The assignment inside the condition keeps the remote value when a connection
                // profile exists and returns a non-null default. A null profile or a null value
                // falls back to "Custom", while an empty string is kept as it stands.
                if (connectionProfile != null && ((defaultClientHelloProfile = connectionProfile.getDefaultClientHello()) != null)) {
                    Logger.verbose(TAG, "Default clientHelloProfile retrieved from RemoteConfig", null);
                } else {
                    // Fallback to CUSTOM as default
                    defaultClientHelloProfile = "Custom";
                }
                Logger.debug(TAG, "Default ClientHello Profile selected: " + defaultClientHelloProfile, null);

                // Set default KylaProfile
                final KylaProfile kylaProfile = new KylaProfile(
                        "Default Kyla",
                        cipherSuites,
                        serializedExtensions,
                        defaultClientHelloProfile,
                        userAgentType,
                        1500,
                        routing
                );
                // Null in the KYLA_NONE case, so the profile then carries no predefined agent
                // string.
                kylaProfile.setPredefinedUserAgent(predefinedUserAgent);

                // Save settings on the device
                final KylaPref kylaPref = KylaPref.getInstance();
                kylaPref.addKylaProfile(kylaProfile);
                kylaPref.setSelectedKylaProfileName(kylaProfile.getProfileName());

                Logger.debug(TAG, "Random Kyla settings were created and saved successfully.", null);
                Logger.verbose(TAG, "Created KylaProfile: " + kylaProfile.serialize(), null);
        }
    }
    // </editor-fold>
}
