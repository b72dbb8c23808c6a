/*
 * Package-private key names for the values RemoteConfigPref stores, from announcements and public
 * servers to pool sizes, templates, landing-page settings, profiles and cached config; the
 * constructor throws.
 */
package com.torrara.argopref.preference.remoteconfig;

/*package*/ final class RemoteConfigPrefKeys {
    private RemoteConfigPrefKeys() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Keys related to announcements.
     */
    //Announcement
    public static final String KEY_ANNOUNCEMENTS = "announcements";
    /**
     * Kept apart from the announcements, so saving new announcements leaves the read list as it
     * was.
     */
    public static final String KEY_MARKED_AS_READ_ANNOUNCEMENTS = "readAnnouncements";

    /**
     * Keys related to public servers
     */
    //Public servers
    public static final String KEY_ARGO_PUBLIC_SERVERS = "argoPublicServers";
    public static final String KEY_IS_EVER_FETCHED = "isEverFetched";

    /**
     * Keys related to Remote config
     */
    public static final String KEY_OKHTTP_POOL_SIZE = "okHttpPoolSize";
    public static final String KEY_OKHTTP_PER_HOST_POOL_SIZE = "okHttpPerHostPoolSize";
    public static final String KEY_BRIDGE_TEMPLATE = "bridgeTemplate";
    public static final String KEY_FALCON_TEMPLATE = "falconTemplate";
    public static final String KEY_LANDING_PAGE_COOLDOWN_MINUTES = "landingPageCooldownMin";
    public static final String KEY_MIN_VER_SUPPORTED = "minVerSupported";
    /**
     * Holds the raw connection profiles JSON; a null or empty input to saveConnectionProfiles
     * keeps the old value.
     */
    public static final String KEY_PROFILES = "profiles";
    public static final String KEY_SHOW_LANDING_PAGE = "showLandingPage";
    public static final String KEY_REMOTE_CONFIG_CACHE_TIME = "snowbaseRcCacheTime";
    public static final String KEY_REMOTE_CONFIG_CACHE_DATA = "snowbaseRcData";
}
