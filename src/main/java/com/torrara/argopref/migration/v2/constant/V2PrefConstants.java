/*
 * Holds the values that the older preference format stored for proxy types, special name choices
 * and DNS providers, so migration code can match raw legacy data against them; SerializedDataUtils
 * compares the three integer proxy codes to choose a ProxyType.
 */
package com.torrara.argopref.migration.v2.constant;

public final class V2PrefConstants {

    // --- Legacy proxy type IDs ---
    public static int LEGACY_PROXY_SOCKS = 130;
    public static int LEGACY_PROXY_HTTP = 132;
    public static int LEGACY_PROXY_SHADOWSOCKS = 134;

    public static String LEGACY_NONE_KYLA = "None";
    public static String LEGACY_CUSTOM_KYLA = "Custom";

    // --- Legacy DNS provider IDs ---
    public static String LEGACY_DNS_CLOUDFLARE = "CF";
    public static String LEGACY_DNS_GOOGLE = "Google";
    public static String LEGACY_DNS_OPENDNS = "OpenDNS";
    public static String LEGACY_DNS_MOZILLA = "Mozilla";
    public static String LEGACY_DNS_QUAD9 = "Quad9";
    public static String LEGACY_DNS_CLEANBROWSING = "CleanBrowsing";
}
