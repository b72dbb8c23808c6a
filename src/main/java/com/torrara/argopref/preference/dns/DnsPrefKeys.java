package com.torrara.argopref.preference.dns;

/**
 * A private utility class to store the keys for DNS preferences.
 */
final class DnsPrefKeys {

    // Private constructor to prevent instantiation
    private DnsPrefKeys() {
        // Holds keys only; the constructor throws to prevent instantiation.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Stores the ArgoDNS records.
     * If no value is saved for this key, {@link DnsPref#getArgoDnsRecords()} returns the built-in default.
     */
    public static final String KEY_ARGO_DNS_RECORDS = "argoDnsRecords";

    /**
     * Stores the guide configuration string.
     */
    public static final String KEY_ANY_GUIDE_CONFIG = "anyGuideConfig";

    /**
     * Stores the user's selected DNS provider for in-VPN DNS resolution.
     */
    public static final String KEY_VPN_DNS_RESOLVER = "vpnDnsResolver";

    /**
     * Stores the user's selected DNS provider for the application's own network operations.
     */
    public static final String KEY_APP_DNS_RESOLVER = "appDnsResolver";
}
