package com.torrara.argopref.preference.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.provider.KeyValueManager;
import com.torrara.argopref.utility.CollectionUtils;

import java.util.List;
import java.util.Set;

/**
 * Singleton class for managing ArgoVPN user preferences.
 * This class provides access to user-specific configuration settings such as:
 * - Secure window preference
 * - Excluded IP/domain list
 * - Falcon domain and Falcon terms acceptance
 * - Argo bridge
 * - Connection network type
 * - VPN tunnel mode (All apps, Include specific apps, Exclude specific apps)
 * - Apps selected for tunneling
 * - Firewall state and firewall list
 * - Whether to bypass local network addresses (LAN)
 * - Whether HTTP proxy should be used for VPN
 * - Proxy API call timeout
 * - Proxy connection test timeout
 * The class uses ArgoPref's KeyValue store for persistent storage.
 */
public class UserPref {

    private static final String TAG = "UserPref";

    /**
     * Every getter and setter goes through the content provider, so each call is a database round
     * trip.
     */
    private final KeyValueManager preferences;

    private UserPref() {
        // ArgoPref must already be initialised when the singleton is first touched, because the
        // holder builds it on first access.
        preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    /**
     * Gets the singleton instance of UserPref.
     *
     * @return the singleton instance of UserPref
     */
    public static UserPref getInstance() {
        // The holder class defers construction to the first call and relies on class
        // initialisation for thread safety.
        return LazyHolder.INSTANCE;
    }

    /**
     * Marks the Falcon terms as accepted by the user.
     */
    public void acceptFalconTerms() {
        setFalconTermsAccepted(true);
    }

    /**
     * Clears the list of excluded IPs and domains.
     */
    public void clearExcludeIpDomainList() {
        // An empty string is stored rather than deleting the key, so readers get "" and
        // deserialize it as an empty collection.
        preferences.putString(UserPrefKeys.KEY_EXCLUDE_IP_DOMAIN_LIST, "");
    }

    /**
     * Clears the firewall list.
     */
    public void clearFirewallList() {
        preferences.putString(UserPrefKeys.KEY_FIREWALL_LIST, "");
    }

    /**
     * Clears the tunnel apps list.
     */
    public void clearTunnelAppList() {
        preferences.putString(UserPrefKeys.KEY_VPN_TUNNEL_APP_LIST, "");
    }

    /**
     * Gets the cached Argo bridge.
     *
     * @return the Argo bridge as a string
     */
    @NonNull
    public String getBridge() {
        return preferences.getString(UserPrefKeys.KEY_ARGO_BRIDGE, "");
    }

    /**
     * Checks whether VPN traffic should bypass local network addresses (LAN).
     *
     * @return true if LAN bypass, false otherwise
     */
    public boolean getBypassLan() {
        // LAN bypass defaults to true when nothing has been stored.
        return preferences.getBoolean(UserPrefKeys.KEY_BYPASS_LAN, true);
    }

    /**
     * Returns the current connection network type, defaulting to PUBLIC_NETWORK.
     *
     * @return the current ConnectionNetworkType
     */
    @NonNull
    public ConnectionNetworkType getConnectionNetworkType() {
        // -1 marks "never stored"; an id that fromId does not know, or a non-numeric value, also
        // ends at PUBLIC_NETWORK.
        int networkType = preferences.getInt(UserPrefKeys.KEY_CONNECTION_NETWORK_TYPE, -1);
        if (networkType == -1) {
            return ConnectionNetworkType.PUBLIC_NETWORK;
        } else {
            try {
                return ConnectionNetworkType.fromId(networkType);
            } catch (Exception e) {
                Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Invalid Network type retrieved: " + networkType, e);
                return ConnectionNetworkType.PUBLIC_NETWORK;
            }
        }
    }

    /**
     * Gets the set of IPs and domains to exclude from VPN routing.
     *
     * @return a set of excluded IPs and domains
     */
    @NonNull
    public Set<String> getExcludeIpDomainList() {
        String saved = preferences.getString(UserPrefKeys.KEY_EXCLUDE_IP_DOMAIN_LIST, "");
        return CollectionUtils.deserializeSet(saved, String.class);
    }

    /**
     * Retrieves the saved Falcon domain.
     *
     * @return the Falcon domain as a string
     */
    @NonNull
    public String getFalconDomain() {
        return preferences.getString(UserPrefKeys.KEY_FALCON_DOMAIN, "");
    }

    /**
     * Gets the firewall list.
     *
     * @return the set of firewall list entries
     */
    @NonNull
    public Set<String> getFirewallList() {
        String saved = preferences.getString(UserPrefKeys.KEY_FIREWALL_LIST, "");
        return CollectionUtils.deserializeSet(saved, String.class);
    }

    /**
     * Gets the timeout for proxy API calls.
     * Default: 20
     * 
     * @return the proxy call timeout
     */
    public int getProxyCallTimeout() {
        // No unit conversion happens here; the number is returned as stored.
        return preferences.getInt(UserPrefKeys.KEY_PROXY_CALL_TIMEOUT, 20);
    }

    /**
     * Gets the proxy info if HTTP proxy is configured.
     *
     * @return the ProxyInfo object, or null if no proxy is configured
     */
    @Nullable
    public ProxyInfo getProxyInfo() {
        // A null default lets a cleared proxy (stored as NULL) and an empty string both be treated
        // as "no proxy".
        String serialized = preferences.getString(UserPrefKeys.KEY_PROXY_INFO, null);
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }

        return ProxyInfo.fromJson(serialized);
    }

    /**
     * Gets the timeout for proxy connection tests.
     * Default: 15
     * 
     * @return the proxy test timeout
     */
    public int getProxyTestTimeout() {
        return preferences.getInt(UserPrefKeys.KEY_PROXY_TEST_TIMEOUT, 15);
    }

    /**
     * Retrieves the list of selected apps for VPN tunneling.
     *
     * @return the list of selected tunnel apps
     */
    @NonNull
    public List<String> getTunnelAppList() {
        String serialized = preferences.getString(UserPrefKeys.KEY_VPN_TUNNEL_APP_LIST, "");
        return CollectionUtils.deserializeList(serialized, String.class);
    }

    /**
     * Retrieves the current VPN tunnel mode.
     *
     * @return the current TunnelMode, or TUNNEL_ALL_APPS if not set or invalid
     */
    @NonNull
    public TunnelMode getTunnelMode() {
        try {
            // The default is passed as the value of TUNNEL_ALL_APPS, so a missing key and an
            // unknown stored value both give the same mode.
            int modeValue = preferences.getInt(UserPrefKeys.KEY_VPN_TUNNEL_MODE, TunnelMode.TUNNEL_ALL_APPS.getValue());
            return TunnelMode.fromValue(modeValue);
        } catch (Exception e) {
            // The exception is not passed to the logger, so the cause of a bad value is not
            // recorded.
            Logger.errorForArea(LogArea.ARGO_PREF, TAG, "Invalid tunnel mode, fallback to TUNNEL_ALL_APPS", null);
            return TunnelMode.TUNNEL_ALL_APPS;
        }
    }

    /**
     * Checks whether the user has accepted the Falcon terms.
     *
     * @return true if Falcon terms are accepted, false otherwise
     */
    public boolean isFalconTermsAccepted() {
        return preferences.getBoolean(UserPrefKeys.KEY_FALCON_TERMS_ACCEPTED, false);
    }

    /**
     * Checks whether the firewall is enabled.
     *
     * @return true if firewall is enabled, false otherwise
     */
    public boolean isFirewallEnabled() {
        return preferences.getBoolean(UserPrefKeys.KEY_FIREWALL_ENABLED, false);
    }

    /**
     * Checks whether the secure window preference is enabled.
     *
     * @return true if the secure window is enabled, false otherwise
     */
    public boolean isSecureWindowEnabled() {
        // The secure window is on by default.
        return preferences.getBoolean(UserPrefKeys.KEY_SECURE_WINDOW, true);
    }

    /**
     * Checks whether HTTP proxy should be used for VPN connections.
     *
     * @return true if proxy should be used, false otherwise
     */
    public boolean isUseProxy() {
        return preferences.getBoolean(UserPrefKeys.KEY_USE_PROXY, false);
    }

    /**
     * Saves the set of IPs and domains to exclude from VPN routing.
     *
     * @param excludeIpDomainList the list of IPs and domains to exclude
     */
    public void saveExcludeIpDomainList(@NonNull Set<String> excludeIpDomainList) {
        String serialized = CollectionUtils.serializeCollection(excludeIpDomainList);
        preferences.putString(UserPrefKeys.KEY_EXCLUDE_IP_DOMAIN_LIST, serialized);
    }

    /**
     * Saves the firewall list.
     *
     * @param firewallList the firewall list entries
     */
    public void saveFirewallList(@NonNull Set<String> firewallList) {
        String serialized = CollectionUtils.serializeCollection(firewallList);
        preferences.putString(UserPrefKeys.KEY_FIREWALL_LIST, serialized);
    }

    /**
     * Saves the list of selected tunnel apps.
     *
     * @param tunnelAppList the list of tunnel apps
     */
    public void saveTunnelAppList(@NonNull List<String> tunnelAppList) {
        String serialized = CollectionUtils.serializeCollection(tunnelAppList);
        preferences.putString(UserPrefKeys.KEY_VPN_TUNNEL_APP_LIST, serialized);
    }

    /**
     * Sets the cached Argo bridge.
     *
     * @param bridge the Argo bridge to set
     */
    public void setBridge(@Nullable String bridge) {
        // A null bridge is stored as a SQL NULL, and getBridge then returns "".
        preferences.putString(UserPrefKeys.KEY_ARGO_BRIDGE, bridge);
    }

    /**
     * Sets whether VPN traffic should bypass local network addresses (LAN).
     *
     * @param bypassLan true to bypass LAN, false otherwise
     */
    public void setBypassLan(boolean bypassLan) {
        preferences.putBoolean(UserPrefKeys.KEY_BYPASS_LAN, bypassLan);
    }

    /**
     * Sets the connection network type.
     *
     * @param connectionNetworkType the network type to set
     */
    public void setConnectionNetworkType(@NonNull ConnectionNetworkType connectionNetworkType) {
        int networkType = connectionNetworkType.getId();
        preferences.putInt(UserPrefKeys.KEY_CONNECTION_NETWORK_TYPE, networkType);
    }

    /**
     * Saves the Falcon domain.
     *
     * @param falconDomain the Falcon domain to save
     */
    public void setFalconDomain(@Nullable String falconDomain) {
        preferences.putString(UserPrefKeys.KEY_FALCON_DOMAIN, falconDomain);
    }

    /**
     * Sets whether the Falcon terms have been accepted by the user.
     *
     * @param falconTermsAccepted true if the terms are accepted, false otherwise
     */
    public void setFalconTermsAccepted(boolean falconTermsAccepted) {
        preferences.putBoolean(UserPrefKeys.KEY_FALCON_TERMS_ACCEPTED, falconTermsAccepted);
    }

    /**
     * Sets whether the firewall is enabled.
     *
     * @param firewallEnabled true to enable firewall, false to disable
     */
    public void setFirewallEnabled(boolean firewallEnabled) {
        preferences.putBoolean(UserPrefKeys.KEY_FIREWALL_ENABLED, firewallEnabled);
    }

    /**
     * Sets the timeout for proxy API calls.
     * 
     * @param timeout proxy call timeout
     */
    public void setProxyCallTimeout(int timeout) {
        preferences.putInt(UserPrefKeys.KEY_PROXY_CALL_TIMEOUT, timeout);
    }

    /**
     * Sets the proxy configuration.
     *
     * @param proxyInfo the ProxyInfo object to set, or null to clear
     */
    public void setProxyInfo(@Nullable ProxyInfo proxyInfo) {
        // Passing null stores NULL under the key, which makes getProxyInfo return null.
        String serialized = (proxyInfo == null) ? null : proxyInfo.serialize();
        preferences.putString(UserPrefKeys.KEY_PROXY_INFO, serialized);
    }

    /**
     * Sets the timeout for proxy connection tests.
     * 
     * @param timeout proxy test timeout
     */
    public void setProxyTestTimeout(int timeout) {
        preferences.putInt(UserPrefKeys.KEY_PROXY_TEST_TIMEOUT, timeout);
    }

    /**
     * Sets whether the secure window preference is enabled.
     *
     * @param secureWindow true to enable the secure window, false to disable
     */
    public void setSecureWindowEnabled(boolean secureWindow) {
        preferences.putBoolean(UserPrefKeys.KEY_SECURE_WINDOW, secureWindow);
    }

    /**
     * Sets the VPN tunnel mode.
     *
     * @param tunnelMode the tunnel mode to set
     */
    public void setTunnelMode(@NonNull TunnelMode tunnelMode) {
        preferences.putInt(UserPrefKeys.KEY_VPN_TUNNEL_MODE, tunnelMode.getValue());
    }

    /**
     * Sets whether HTTP proxy should be used for VPN connections.
     *
     * @param useProxy true to use proxy, false otherwise
     */
    public void setUseProxy(boolean useProxy) {
        preferences.putBoolean(UserPrefKeys.KEY_USE_PROXY, useProxy);
    }

    /**
     * Utility class for lazy initialization of the UserPref singleton instance.
     */
    public static class LazyHolder {
        /**
         * The singleton instance of UserPref.
         */
        static final UserPref INSTANCE = new UserPref();

        /**
         * Private constructor to prevent instantiation.
         */
        private LazyHolder() {
        }
    }
}
