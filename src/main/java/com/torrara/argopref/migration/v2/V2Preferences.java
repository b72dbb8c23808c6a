/*
 * Reads the settings an older app version left in its Tray preference store and turns each one
 * into the typed values used by version 3. One lazily created instance holds a single
 * AppPreferences handle. Each public getter reads one key and turns ItemNotFoundException into
 * null, so callers can tell a setting that was never stored from a stored false or zero.
 * Serialized lists and proxy data go through SerializedDataUtils, and DNS names go through the
 * provider enums. getKylaProfile combines the private readers into one built KylaProfile and
 * throws when a required part is missing or cannot be converted.
 */
package com.torrara.argopref.migration.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argopref.exception.KylaProfileExtractionException;
import com.torrara.argopref.migration.v2.constant.V2PrefConstants;
import com.torrara.argopref.migration.v2.serialized.SerializedDataUtils;
import com.torrara.argopref.migration.v2.transformer.TlsClientHelloMigration;
import com.torrara.argopref.migration.v2.transformer.UserAgentTransformer;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.TunnelMode;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * Reads values only; no method here writes to the store.
 */
public class V2Preferences {
    private static final String TAG = "V2Preferences";

    /**
     * This is the one store handle, opened in the constructor and shared by every getter; no
     * method here writes through it.
     */
    private final AppPreferences preferences;

    /**
     * The instance is built the first time LazyHolder is touched, so the storage is opened
     * once, on first use, and the JVM class-loading rules make that creation thread-safe.
     */
    public static V2Preferences getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The constructor is private so that LazyHolder is the only place that creates an instance.
     */
    private V2Preferences() {
        final Context context = ContextProvider.getContext();
        // The Tray store of the package, as the 2.x app wrote it
        this.preferences = new AppPreferences(context);
    }

    //region Getters
    public @Nullable Integer getCurrentAppVersion() {
        // The result is a boxed Integer, so a missing key comes back as null instead of a 0 that
        // would look like a real stored value.
        try {
            return this.preferences.getInt("appVer");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable String getCurrentLocale() {
        try {
            return this.preferences.getString("currentLocale");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Boolean isFalconTermsAccepted() {
        try {
            // The flag is stored as a string, so Boolean.parseBoolean decides the value: "TRUE"
            // gives true, but "yes" or "1" give false.
            return Boolean.parseBoolean(this.preferences.getString("falconUserAgreement"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Integer getProxyCallTimeout() {
        try {
            return this.preferences.getInt("connTimeout");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable String getBridgeConfig() {
        try {
            return this.preferences.getString("argoBridge");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    /**
     * The flag is parsed like the other string flags, so only a case-insensitive "true" counts as
     * true.
     */
    public @Nullable Boolean getBypassLan() {
        try {
            return Boolean.parseBoolean(this.preferences.getString("bypassLAN"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Integer getProxyTestTimeout() {
        try {
            return this.preferences.getInt("testTimeout");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable AppDnsProvider getAppDnsResolver() {
        String appDnsResolver = null;
        try {
            appDnsResolver = this.preferences.getString("appDnsServer");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }

        // Both an absent key and an empty string give null, so the legacy comparisons below never
        // see an empty value.
        if(TextUtils.isEmpty(appDnsResolver)) return null;

        // Legacy names are checked first and mapped to their DoH providers. Only a value that
        // matches none of them is treated as a version 3 id.
        if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_CLOUDFLARE)) {
            return AppDnsProvider.DOH_CLOUDFLARE;
        } else if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_MOZILLA)) {
            return AppDnsProvider.DOH_MOZILLA;
        } else if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_GOOGLE)) {
            return AppDnsProvider.DOH_GOOGLE;
        } else if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_OPENDNS)) {
            return AppDnsProvider.DOH_OPENDNS;
        } else if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_QUAD9)) {
            return AppDnsProvider.DOH_QUAD9;
        } else if(appDnsResolver.equals(V2PrefConstants.LEGACY_DNS_CLEANBROWSING)) {
            return AppDnsProvider.DOH_CLEANBROWSING;
        } else {
            try {
                return AppDnsProvider.getById(appDnsResolver);
            } catch (IllegalArgumentException e) {
                Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to migrate app dns server setting to version 3.", e);
                return null;
            }
        }
    }

    public @Nullable String getFalconDomain() {
        try {
            return this.preferences.getString("falconServer");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Set<String> getFirewallList() {
        String raw = null;
        try {
            raw = this.preferences.getString("firewallList");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }
        final List<String> firewallList = SerializedDataUtils.readStringList(raw);
        if(firewallList == null) return null;
        // Copying into a HashSet drops duplicates and order. For example, the list ["a","b","a"]
        // becomes a set of two entries.
        return new HashSet<>(firewallList);
    }

    public @Nullable Boolean isFirewallEnabled() {
        try {
            return Boolean.parseBoolean(this.preferences.getString("firewallEnabled"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Set<String> getExcludeIpDomainList() {
        String raw = null;
        try {
            raw = this.preferences.getString("excludeIpDomain");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }
        final List<String> excludeIpDomainList = SerializedDataUtils.readStringList(raw);
        if(excludeIpDomainList == null) return null;
        return new HashSet<>(excludeIpDomainList);
    }

    public @Nullable ConnectionNetworkType getConnectionNetworkType() {
        try {
            // The stored int id is converted by ConnectionNetworkType.fromId; only a missing key
            // is caught here.
            final int connectionNetworkId = this.preferences.getInt("networkType");
            return ConnectionNetworkType.fromId(connectionNetworkId);
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable Boolean isSecureWindowEnabled() {
        try {
            return Boolean.parseBoolean(this.preferences.getString("protectScreenshot"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable TunnelMode getTunnelMode() {
        try {
            // The stored int goes through TunnelMode.fromValue, and only a missing key turns into
            // null.
            return TunnelMode.fromValue(this.preferences.getInt("tunnelMode"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable List<String> getTunnelAppList() {
        String raw = null;
        try {
            raw = this.preferences.getString("tunnelAppList");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }
        // Unlike the firewall and exclude lists, this list is returned as a List, so its order and
        // any duplicates are kept.
        return SerializedDataUtils.readStringList(raw);
    }

    public @Nullable Boolean isUseProxy() {
        try {
            return Boolean.parseBoolean(this.preferences.getString("useProxy"));
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    public @Nullable VpnDnsProvider getVpnDnsResolver() {
        String vpnDnsResolver = null;
        try {
            vpnDnsResolver = this.preferences.getString("dnsServer");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }

        if(TextUtils.isEmpty(vpnDnsResolver)) return null;

        // Every exception from getById is caught here, not just IllegalArgumentException, and the
        // value becomes null after logging.
        try {
            return VpnDnsProvider.getById(vpnDnsResolver);
        } catch (Exception e) {
            Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to migrate vpn dns server setting to version 3.", e);

            return null;
        }
    }

    public @Nullable ProxyInfo getProxyInfo() {
        String proxyInfoRaw = null;
        try {
            proxyInfoRaw = this.preferences.getString("proxyInfo");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }

        // An empty string is treated the same as a missing key, so the parser only receives
        // non-empty input.
        if(TextUtils.isEmpty(proxyInfoRaw)) return null;

        return SerializedDataUtils.parseProxyInfo(proxyInfoRaw);
    }

    /**
     * Builds the profile step by step. A missing user agent or client hello profile throws
     * KylaProfileExtractionException, but missing cipher suites or extensions are only logged.
     */
    @NonNull
    public KylaProfile getKylaProfile() throws KylaProfileExtractionException {
        final KylaProfile.Builder kylaProfileBuilder = new KylaProfile.Builder();
        // Every imported profile gets this fixed name.
        kylaProfileBuilder.setProfileName("Imported v2 Kyla Profile");

        final String userAgentHeaderType = this.getUserAgent();

        if(userAgentHeaderType != null) {
            // The legacy markers are compared without regard to case. Any other non-null value is
            // treated as a predefined agent name and passed through UserAgentTransformer.
            if (userAgentHeaderType.equalsIgnoreCase(V2PrefConstants.LEGACY_NONE_KYLA)) {
                kylaProfileBuilder.setUserAgentType(UserAgentType.KYLA_NONE);
            } else if (userAgentHeaderType.equalsIgnoreCase(V2PrefConstants.LEGACY_CUSTOM_KYLA)) {
                kylaProfileBuilder.setUserAgentType(UserAgentType.KYLA_CUSTOM);
                // A missing customUA key gives an empty string here, not null.
                kylaProfileBuilder.setCustomUserAgent(this.getCustomUserAgent());
            } else {
                kylaProfileBuilder.setUserAgentType(UserAgentType.KYLA_PRE_DEFINED);
                kylaProfileBuilder.setPredefinedUserAgent(UserAgentTransformer.transformUserAgent(userAgentHeaderType));
            }
        } else throw new KylaProfileExtractionException("Failed to get userAgent.");

        // Only a stored value equal to the id of USE_CUSTOM_ANYCAST_IP selects custom routing.
        // Every other value, including the 0 returned for a missing key, selects
        // RESOLVE_VIA_APP_DNS.
        if(this.getAnycastResolvingMethod() == AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP.getId()) {
            kylaProfileBuilder.setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP);
        } else {
            kylaProfileBuilder.setAnycastRoutingMode(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS);
        }

        final String customAnycastIp = this.getCustomAnycastIp();
        // The IP is copied whenever it is non-empty, whichever routing mode was chosen above.
        if(!TextUtils.isEmpty(customAnycastIp)) kylaProfileBuilder.setCustomAnycastIp(customAnycastIp);

        // The MTU falls back to 1500 when the key is missing.
        kylaProfileBuilder.setMtu(this.getMtu());

        final List<Integer> cipherSuites = this.getCipherSuites();
        if(cipherSuites == null) Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to migrate v2 cipher suites.", null);
        // The list is passed to the builder even when it is null, after the error has been logged.
        kylaProfileBuilder.setCipherSuiteList(cipherSuites);

        final String extensions = this.getSerializedExtensions();
        if(extensions == null) Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Failed to migrate v2 extensions.", null);
        // As with cipher suites, a null value is logged and still passed to the builder.
        kylaProfileBuilder.setSerializedExtensions(extensions);

        final String v2ClientHelloProfile = this.getClientHelloProfile();
        if(v2ClientHelloProfile != null) {
            // The v2 name must map to a version 3 profile. Otherwise the whole extraction fails,
            // and no partial profile is returned.
            final String v3ClientHelloProfile = TlsClientHelloMigration.getProfileByName(v2ClientHelloProfile);
            if(v3ClientHelloProfile != null) kylaProfileBuilder.setClientHelloProfile(v3ClientHelloProfile);
            else throw new KylaProfileExtractionException("Failed to convert v2 clientHelloProfile: " + v2ClientHelloProfile);
        } else throw new KylaProfileExtractionException("Failed to retrieve v2 clientHelloProfile.");

        return kylaProfileBuilder.build();
    }
    //endregion

    //region Kyla - Friendly extractors
    private @Nullable String getUserAgent() {
        try {
            return this.preferences.getString("uaHeader");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    /**
     * This reader is used only when the agent type is custom, and it never returns null.
     */
    private String getCustomUserAgent() {
        try {
            return this.preferences.getString("customUA");
        } catch(ItemNotFoundException e) {
            return "";
        }
    }

    /**
     * The return type is a primitive, so a missing key cannot show up as null; it becomes 1500
     * instead.
     */
    private int getMtu() {
        try {
            return this.preferences.getInt("tunnelMTU");
        } catch(ItemNotFoundException e) {
            return 1500;
        }
    }

    /**
     * The raw string is passed on even when the key is absent, in which case it is null.
     */
    private @Nullable List<Integer> getCipherSuites() {
        String cipherSuitesRaw = null;
        try {
            cipherSuitesRaw = this.preferences.getString("cipherSuites");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }
        return SerializedDataUtils.readIntegerList(cipherSuitesRaw);
    }

    private @Nullable String getSerializedExtensions() {
        String extensionListRaw = null;
        try {
            extensionListRaw = this.preferences.getString("utlsExtensions");
        } catch(ItemNotFoundException e) {
            // Setting not stored
        }
        // The extensions are read as strings and written back out with Gson as a JSON array, then
        // passed through cleanJson before being stored on the profile.
        final List<String> v2TlsExtension = SerializedDataUtils.readStringList(extensionListRaw);
        if(v2TlsExtension == null) return null;
        return SerializedDataUtils.cleanJson(new Gson().toJson(v2TlsExtension));
    }

    private @Nullable String getClientHelloProfile() {
        try {
            return this.preferences.getString("clientHello");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }

    /**
     * A missing key returns 0, which getKylaProfile compares against the custom routing id.
     */
    private int getAnycastResolvingMethod() {
        try {
            return this.preferences.getInt("anycastResolveMethod");
        } catch(ItemNotFoundException e) {
            return 0;
        }
    }

    /**
     * getKylaProfile treats null and an empty string the same way and leaves the IP unset in both
     * cases.
     */
    private @Nullable String getCustomAnycastIp() {
        try {
            return this.preferences.getString("customAnycastIp");
        } catch(ItemNotFoundException e) {
            return null;
        }
    }
    //endregion

    public static class LazyHolder {
        /**
         * This field is assigned when LazyHolder is first initialized, which happens on the first
         * call to getInstance.
         */
        static final V2Preferences INSTANCE = new V2Preferences();

        /**
         * The private constructor keeps the holder from being instantiated; it exists only to hold
         * the field.
         */
        private LazyHolder() {}
    }
}
