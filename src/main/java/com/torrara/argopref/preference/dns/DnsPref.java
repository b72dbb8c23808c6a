package com.torrara.argopref.preference.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.logger.LoggerConfig;
import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.provider.KeyValueManager;
import com.torrara.securityfusion.utility.RadixUtils;

/**
 * A centralized utility to manage all Domain Name System (DNS) related preferences.
 * This class is a singleton and uses the keys defined in {@link DnsPrefKeys}.
 */
public class DnsPref {
    private static final String TAG = "DnsPreference";

    // Private constructor to enforce Singleton pattern
    private DnsPref() {
        // The preferences manager is obtained from the application's central container
        this.preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    // Key-value store backing these preferences
    private final KeyValueManager preferences;

    // Thread-safe lazy holder for the singleton instance
    public static class LazyHolder { static final DnsPref INSTANCE = new DnsPref(); private LazyHolder() {} }

    // Public method to get the singleton instance
    public static DnsPref getInstance() { return LazyHolder.INSTANCE; }

    // --- Getters and Setters ---

    /**
     * Retrieves the currently selected DNS provider enum for in-VPN DNS resolution.
     * @return The saved VpnDnsProvider, or a default value if not set.
     */
    @NonNull
    public VpnDnsProvider getVpnDnsResolver() {
        // Retrieves the saved value from the key-value store. If it doesn't exist, defaults to the Cloudflare provider's ID ("CF").
        String providerId = preferences.getString(DnsPrefKeys.KEY_VPN_DNS_RESOLVER, VpnDnsProvider.CLOUDFLARE.getId());
        // Converts the string identifier to the corresponding enum constant.
        return VpnDnsProvider.getById(providerId);
    }

    /**
     * Saves the selected DNS provider enum for in-VPN DNS resolution.
     * @param resolver The VpnDnsProvider instance selected by the user.
     */
    public void setVpnDnsResolver(@NonNull VpnDnsProvider resolver) {
        // Stores the id rather than the enum name, which is the form getVpnDnsResolver expects.
        preferences.putString(DnsPrefKeys.KEY_VPN_DNS_RESOLVER, resolver.getId());
    }

    /**
     * Retrieves the currently selected DNS provider enum for the app's own network operations.
     * @return The saved AppDnsProvider, or a default value if not set.
     */
    @NonNull
    public AppDnsProvider getAppDnsResolver() {
        // Retrieves the saved value. If it doesn't exist, defaults to the ArgoVPN Preferred provider's ID.
        String providerId = preferences.getString(DnsPrefKeys.KEY_APP_DNS_RESOLVER, AppDnsProvider.APP_ARGO_PREFERRED.getId());
        // Converts the string identifier to the corresponding enum constant.
        return AppDnsProvider.getById(providerId);
    }

    /**
     * Saves the selected DNS provider enum for the app's own network operations.
     * @param resolver The AppDnsProvider instance selected by the user.
     */
    public void setAppDnsResolver(@NonNull AppDnsProvider resolver) {
        // Stores the id, which getAppDnsResolver reads back.
        preferences.putString(DnsPrefKeys.KEY_APP_DNS_RESOLVER, resolver.getId());
    }

    /**
     * Retrieves the stored ArgoDNS records, falling back to the built-in default.
     * @return The DNS records string.
     */
    @NonNull
    public String getArgoDnsRecords() {
        // The built-in default is stored encoded; this method returns it as is, without decoding.
        String records = preferences.getString(DnsPrefKeys.KEY_ARGO_DNS_RECORDS,
                "1b9jl431k8382k1k61l35672ehi0bgi27264ikf7lkfa2bghgfc2ib9dg8a757k27jgi63di1135be7h126a0ed6k8ahc220edbdd4dja06j7g31je8fkjdc480b3lgkbi009l4al3ba4blej8864k406id74b1e9d6ej72e79e0ge9f4cdh7f0k77143fdd1hfc3ee7fbgab929a3c2fhd65giklb1d6kc7hjdi5iaa5bf52a937ik79463a237kk1idla9994k8ag3807i67052j5b6e5ee4j5a8clh8c43jiad5gf16c4f0e697f0aii6i395i2clca5ij3de755cab0iefhk3fd4i5b1h67cg4gj03kf3bi982h75g9bgi76h9ihdh0ckjdafh8k04445g6ik1idf99g57db");
        // The logger is initialized before config is read, because config is not available until
        // then.
        Logger.ensureInitialized();
        LoggerConfig config = Logger.config;
        LogArea area = LogArea.ARGO_PREF;
        // Decoding is done only when logging is enabled, so the extra work is skipped otherwise.
        if (config.isAreaEnabled(area)) {
            Logger.verboseForArea(area, TAG, "Reading Pre-defined DNS Records (Internal DNS): ".concat(RadixUtils.decodeBase22(records)), null);
        }
        return records;
    }

    /**
     * Saves the ArgoDNS records string.
     * @param serverKeys The ArgoDNS records string.
     */
    public void saveArgoDnsRecords(String serverKeys) {
        // Validates that the input keys are not null or empty before storing.
        if (serverKeys != null && !serverKeys.isEmpty()) {
            Logger.ensureInitialized();
            if(Logger.config.isAreaEnabled(LogArea.ARGO_PREF)){
                // The decoded form is built only when the area is enabled.
                Logger.verbose(TAG, "Saving Pre-defined DNS Records (Internal DNS): ".concat(RadixUtils.decodeBase22(serverKeys)), null);
            }

            preferences.putString(DnsPrefKeys.KEY_ARGO_DNS_RECORDS, serverKeys);
        }
    }

    /**
     * Retrieves the current guide configuration string.
     * @return The guide configuration string, or null if not set.
     */
    @Nullable
    public String getAnyGuideConfig() {
        // Null means nothing has been saved; the save method never stores an empty string.
        return preferences.getString(DnsPrefKeys.KEY_ANY_GUIDE_CONFIG, null);
    }

    /**
     * Saves the guide configuration string; null or empty values are ignored.
     * @param guideConfig The configuration string to save.
     */
    public void saveAnyGuideConfig(@Nullable String guideConfig) {
        // As with the DNS records, this method cannot clear a stored value.
        if (guideConfig != null && !guideConfig.isEmpty()) {
            preferences.putString(DnsPrefKeys.KEY_ANY_GUIDE_CONFIG, guideConfig);
        }
    }
}
