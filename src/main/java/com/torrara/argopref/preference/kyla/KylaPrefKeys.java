/*
 * Package-private key names for Kyla profile data and related settings in the key-value store; the
 * constructor throws, so only the constants are used.
 */
package com.torrara.argopref.preference.kyla;

/*package*/ final class KylaPrefKeys {
    private KylaPrefKeys() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
    /**
     * Holds the whole profile list as one serialized JSON array, which KylaPref rewrites on every
     * add, update or removal.
     */
    public static final String KEY_KYLA_PROFILES = "kylaProfiles";
    /**
     * A stored value of KYLA_CUSTOM, in any case, is read back as Custom.
     */
    public static final String KEY_KYLA_SELECTED_PROFILE_NAME = "kylaSelectedProfileName";
    public static final String KEY_CUSTOM_USER_AGENT_HEADER = "customUA";
    public static final String KEY_KYLA_CIPHER_SUITES = "cipherSuites";
    public static final String KEY_KYLA_CLIENT_HELLO = "clientHello";
    public static final String KEY_KYLA_EXTENSIONS = "uTlsExtensions";
    public static final String KEY_PREDEFINED_USER_AGENT_HEADER = "predefinedUa";
    public static final String KEY_USER_AGENT_HEADER_TYPE = "uaType";
}
