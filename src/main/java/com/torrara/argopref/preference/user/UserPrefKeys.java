package com.torrara.argopref.preference.user;

/**
 * UserPrefKeys contains the preference keys used by UserPref.
 * These constants are used to avoid hardcoding and to ensure consistency
 * when referencing preferences.
 */
final class UserPrefKeys {

    /**
     * The key for accessing the Argo Bridge preference
     */
    public static final String KEY_ARGO_BRIDGE = "argoBridge";

    /**
     * The key for accessing whether LAN traffic should bypass VPN.
     */
    public static final String KEY_BYPASS_LAN = "bypassLan";

    /**
     * The key for accessing the Connection Network Type preference.
     */
    public static final String KEY_CONNECTION_NETWORK_TYPE = "connectionNetworkType";

    /**
     * The key for accessing the Exclude IP Domain List preference.
     */
    public static final String KEY_EXCLUDE_IP_DOMAIN_LIST = "excludeIpDomainList";

    /**
     * The key for accessing the Falcon Domain preference.
     */
    public static final String KEY_FALCON_DOMAIN = "falconDomain";

    /**
     * The key for accessing the Falcon Terms Accepted preference.
     */
    public static final String KEY_FALCON_TERMS_ACCEPTED = "falconTermsAccepted";

    /**
     * The key for accessing whether the firewall is enabled.
     */
    public static final String KEY_FIREWALL_ENABLED = "firewallEnabled";

    /**
     * The key for accessing the Firewall List preference.
     */
    public static final String KEY_FIREWALL_LIST = "firewallList";

    /**
     * The key for accessing the Proxy Call Timeout preference.
     */
    public static final String KEY_PROXY_CALL_TIMEOUT = "proxyCallTimeout";

    /**
     * The key for accessing the Proxy Info preference.
     */
    public static final String KEY_PROXY_INFO = "proxyInfo";

    /**
     * The key for accessing the Proxy Test Timeout preference.
     */
    public static final String KEY_PROXY_TEST_TIMEOUT = "proxyTestTimeout";

    /**
     * The key for accessing the Secure Window preference.
     */
    public static final String KEY_SECURE_WINDOW = "secureWindow";

    /**
     * The key for accessing whether HTTP proxy should be used for VPN.
     */
    public static final String KEY_USE_PROXY = "useProxy";

    /**
     * The key for accessing the VPN Tunnel App List preference.
     */
    public static final String KEY_VPN_TUNNEL_APP_LIST = "tunnelAppList";

    /**
     * The key for accessing the VPN Tunnel Mode preference.
     */
    public static final String KEY_VPN_TUNNEL_MODE = "tunnelMode";

    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private UserPrefKeys() {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
