/*
 * Holds the parameter keys that RemoteConfig.processData looks up in fetched data, plus the Host
 * header name and AUTO value that SnowbaseDefaultSettings puts into the default Falcon template.
 */
package com.torrara.snowbase;

/**
 * RemoteConfigConstants - Keys and default values used by the remote configuration.
 */
public final class RemoteConfigConstants {

    /* ================= RAW PARAMETER KEYS ================= */
    public static final String K_BRIDGE_TEMPLATE = "bridge_template";
    public static final String K_FALCON_TEMPLATE = "falcon_template";

    // Public server key prefixes
    public static final String K_PUBLIC_SERVERS = "servers_";
    /**
     * Matched as a prefix, not an exact key. processData saves values under servers_ when a
     * debugger is detected and under server_ otherwise.
     */
    public static final String K_SERVER = "server_";

    public static final String K_MIN_PURE_VER = "min_pure_ver";
    public static final String K_DISPATCHER_SIZE = "dispatch_pool_size";
    public static final String K_DISPATCHER_HOST_SIZE = "dispatch_per_host_pool_size";
    public static final String K_CONFIG_PROFILES = "profiles";
    public static final String K_ANY_GUIDE = "any_guide";
    public static final String K_MAN_RESOLVER = "manual_resolver";
    /**
     * Also a prefix: every key starting with announcement_ adds its value to the saved
     * announcement set.
     */
    public static final String K_ANNOUNCEMENT = "announcement_";
    public static final String K_SHOW_LANDING_PAGE = "show_landing_page";
    public static final String K_LANDING_PAGE_COOLDOWN_MINUTES = "landing_page_cooldown_minutes";

    /* ================= DEFAULT HEADER VALUES ================= */
    public static final String PS_HOST = "Host";
    public static final String PS_AUTO = "AUTO";
}
