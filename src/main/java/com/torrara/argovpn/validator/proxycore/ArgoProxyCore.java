package com.torrara.argovpn.validator.proxycore;

import android.os.Build;
import android.text.TextUtils;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argoconnect.recipe.RecipeFactory;
import com.torrara.argoconnect.recipe.model.ArgoConfig;
import com.torrara.argoconnect.recipe.model.Dns;
import com.torrara.argoconnect.recipe.model.Inbound;
import com.torrara.argoconnect.recipe.model.Outbound;
import com.torrara.argoconnect.recipe.model.OutboundSettings;
import com.torrara.argoconnect.recipe.model.Server;
import com.torrara.argoconnect.recipe.model.User;
import com.torrara.argoconnect.validator.proxy.ProxyCore;
import com.torrara.networksuite.dns.DnsLookup;
import com.torrara.networksuite.dns.helper.DnsHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import velvavex.V2RayPoint;
import velvavex.V2RayVPNServiceSupportsSet;

/**
 * Manages the Argo proxy core functionality for testing proxy configurations.
 */
public class ArgoProxyCore implements ProxyCore {

    private static final String TAG = "ArgoProxyCore";
    public final V2RayPoint v2RayPoint;
    /**
     * Serializes startProxy and stopProxy so the running check and the start cannot interleave
     * between threads.
     */
    public final Object lock = new Object();

    /**
     * Initializes the ArgoProxyCore with its own callback.
     */
    public ArgoProxyCore() {
        ArgoCallback argoCallback = new ArgoCallback();
        // The boolean depends on whether the device runs API level N_MR1 or later.
        this.v2RayPoint = new V2RayPoint(argoCallback, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    /**
     * Builds the Argo configuration JSON based on the provided ProxyInfo.
     *
     * @param proxyInfo The proxy information.
     * @return A JSON string representing the Argo configuration.
     * @throws IllegalArgumentException if the proxy type is not supported.
     * @throws IllegalStateException if a Shadowsocks proxy has no encryption method.
     */
    public static String buildConfigJson(ProxyInfo proxyInfo) {
        String config;
        switch (proxyInfo.getProxyType()) {
            case PROXY_HTTP: {
                // All three branches share one inbound and one outbound; only protocol and server
                // settings differ, so layout changes must be repeated in each.
                List inbounds = RecipeFactory.toUnmodifiableList(new Inbound[]{RecipeFactory.createHttpInbound()});
                User user = RecipeFactory.createProxyUser(proxyInfo);
                // With no user from RecipeFactory.createProxyUser the server entry gets a null user
                // list.
                List users = user != null ? RecipeFactory.toUnmodifiableList(new User[]{user}) : null;
                List servers = RecipeFactory.toUnmodifiableList(new Server[]{Server.create(proxyInfo.getProxyIp(), proxyInfo.getProxyPort(), users)});
                OutboundSettings outboundSettings = new OutboundSettings(0, servers);
                Outbound.Builder outboundBuilder = new Outbound.Builder();
                outboundBuilder.protocol = "http";
                outboundBuilder.settings = outboundSettings;
                List outbounds = RecipeFactory.toUnmodifiableList(new Outbound[]{new Outbound(outboundBuilder)});
                ArgoConfig.Builder configBuilder = new ArgoConfig.Builder();
                configBuilder.log = RecipeFactory.createLogConfig();
                ArrayList<String> vpnTunnelDnsIp = DnsHelper.getInstance().getVpnTunnelDnsIp();
                configBuilder.dns = new Dns(vpnTunnelDnsIp);
                configBuilder.inbounds = inbounds;
                configBuilder.outbounds = outbounds;
                ArgoConfig argoConfig = new ArgoConfig(configBuilder);
                config = ArgoConfig.gson.toJson(argoConfig);
                break;
            }
            case PROXY_SOCKS: {
                List inbounds = RecipeFactory.toUnmodifiableList(new Inbound[]{RecipeFactory.createHttpInbound()});
                User user = RecipeFactory.createProxyUser(proxyInfo);
                List users = user != null ? RecipeFactory.toUnmodifiableList(new User[]{user}) : null;
                List servers = RecipeFactory.toUnmodifiableList(new Server[]{Server.create(proxyInfo.getProxyIp(), proxyInfo.getProxyPort(), users)});
                OutboundSettings outboundSettings = new OutboundSettings(0, servers);
                Outbound.Builder outboundBuilder = new Outbound.Builder();
                outboundBuilder.protocol = "socks";
                outboundBuilder.settings = outboundSettings;
                List outbounds = RecipeFactory.toUnmodifiableList(new Outbound[]{new Outbound(outboundBuilder)});
                ArgoConfig.Builder configBuilder = new ArgoConfig.Builder();
                configBuilder.log = RecipeFactory.createLogConfig();
                ArrayList<String> vpnTunnelDnsIp = DnsHelper.getInstance().getVpnTunnelDnsIp();
                configBuilder.dns = new Dns(vpnTunnelDnsIp);
                configBuilder.inbounds = inbounds;
                configBuilder.outbounds = outbounds;
                ArgoConfig argoConfig = new ArgoConfig(configBuilder);
                config = ArgoConfig.gson.toJson(argoConfig);
                break;
            }
            case PROXY_SHADOWSOCKS: {
                List inbounds = RecipeFactory.toUnmodifiableList(new Inbound[]{RecipeFactory.createHttpInbound()});
                String proxyIp = proxyInfo.getProxyIp();
                int proxyPort = proxyInfo.getProxyPort();
                ShadowsocksEncryptionMethod shadowsocksMethod = proxyInfo.getShadowsocksMethod();
                String password = proxyInfo.getPassword();
                // Checked before any server entry is built, so a Shadowsocks proxy without a
                // method fails fast with IllegalStateException.
                if (shadowsocksMethod == null) {
                    throw new IllegalStateException("Shadowsocks encryption method can not be null");
                }
                Server.Builder serverBuilder = new Server.Builder(proxyIp, proxyPort);
                serverBuilder.method = shadowsocksMethod.getMethod();
                serverBuilder.password = password;
                List servers = RecipeFactory.toUnmodifiableList(new Server[]{new Server(serverBuilder)});
                OutboundSettings outboundSettings = new OutboundSettings(0, servers);
                Outbound.Builder outboundBuilder = new Outbound.Builder();
                outboundBuilder.protocol = "shadowsocks";
                outboundBuilder.settings = outboundSettings;
                List outbounds = RecipeFactory.toUnmodifiableList(new Outbound[]{new Outbound(outboundBuilder)});
                ArgoConfig.Builder configBuilder = new ArgoConfig.Builder();
                configBuilder.log = RecipeFactory.createLogConfig();
                ArrayList<String> vpnTunnelDnsIp = DnsHelper.getInstance().getVpnTunnelDnsIp();
                configBuilder.dns = new Dns(vpnTunnelDnsIp);
                configBuilder.inbounds = inbounds;
                configBuilder.outbounds = outbounds;
                ArgoConfig argoConfig = new ArgoConfig(configBuilder);
                config = ArgoConfig.gson.toJson(argoConfig);
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported proxy type: " + proxyInfo.getProxyType());
        }
        return config;
    }

    /**
     * Resolves the proxy IP address if it is null by performing a DNS lookup.
     *
     * @param proxyInfo The proxy information.
     * @throws UnknownHostException if the proxy IP cannot be resolved.
     */
    public static void resolveProxyIp(ProxyInfo proxyInfo) throws UnknownHostException {

        // Check if proxyIp is valid
        String proxyIp = proxyInfo.getProxyIp();
        // An already set IP, even an empty string, is used as-is and no lookup is made.
        if (proxyIp != null) {
            return;
        }

        // If null, then try to Resolve Ip address from Address
        Logger.verbose(TAG, "Proxy IP is null, attempting to resolve...", null);
        String proxyAddress = proxyInfo.getProxyAddress();
        if (TextUtils.isEmpty(proxyAddress)) {
            throw new UnknownHostException("Invalid proxyAddress, its either null or empty");
        }
        try {
            DnsLookup dnsLookup = new DnsLookup();
            // The lookup is synchronous and blocks the caller, which in startProxy holds the lock
            // throughout.
            proxyIp = dnsLookup.resolveIpAddressSync(proxyAddress, 10);
            if (TextUtils.isEmpty(proxyIp)) {
                throw new UnknownHostException("Failed to resolve proxyIP");
            }
            // Set the resolved IP to the ProxyInfo
            proxyInfo.setProxyIp(proxyIp);
            Logger.verbose(TAG, "Successfully resolved Proxy IP: " + proxyIp, null);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to resolve proxy IP: " + e.getMessage(), null);
            // Every failure, including the two thrown above, is rethrown as a generic
            // UnknownHostException, dropping the original cause.
            throw new UnknownHostException("Exception during proxyIp resolution");
        }
    }

    /**
     * Starts the Argo proxy with the given proxy information.
     *
     * @param proxyInfo The proxy information.
     * @throws UnknownHostException If the proxy IP address cannot be resolved (if initially null).
     * @throws IllegalStateException If the V2RayPoint is already running.
     * @throws RuntimeException If the V2RayPoint fails to start.
     */
    public final void startProxy(ProxyInfo proxyInfo) throws UnknownHostException {

        // Wait for lock
        synchronized (lock) {

            // check if V2RayPoint is running
            if (v2RayPoint.getIsRunning()) {
                Logger.error(TAG, "ArgoProxyCore is already started", null);
                throw new IllegalStateException("ArgoProxyCore is already started");
            }

            // Resolve proxy IP if null
            resolveProxyIp(proxyInfo);

            // Build config json using recipe
            String testConfig = buildConfigJson(proxyInfo);
            // The config carries proxy credentials, so only its size is logged
            Logger.debug(TAG, "Proxy Test Config built, length: " + testConfig.length(), null);

            // Start appropriate V2RayPoint with the config
            v2RayPoint.setConfigureFileContent(testConfig);
            v2RayPoint.setForwardIpv6(false);
            v2RayPoint.setDebuggable(false); // Enable V2Ray debugging if needed
            String domainName = proxyInfo.getProxyIp() + ":" + proxyInfo.getProxyPort();
            v2RayPoint.setDomainName(domainName);
            try {
                Logger.debug(TAG, "Starting Testing Argo Core...", null);
                v2RayPoint.runLoop(false);
            } catch (Exception e) {
                Logger.error(TAG, "Failed to start v2RayPoint", e);
                // The original exception is logged above but not chained into the rethrown one.
                throw new RuntimeException("Failed to start V2RayPoint");
            }
        }
    }

    /**
     * Stops the Argo proxy if it is currently running.
     */
    public final void stopProxy() {

        synchronized (lock) {

            // Stop the V2RayPoint
            if (v2RayPoint.getIsRunning()) {
                try {
                    v2RayPoint.stopLoop();
                    Logger.debug(TAG, "Successfully stopped ArgoProxyCore", null);
                } catch (Exception e) {
                    Logger.error(TAG, "Error stopping ArgoProxyCore", e);
                    // Log the exception but don't rethrow
                }
            } else {
                Logger.verbose(TAG, "ArgoProxyCore is not running, nothing to stop", null);
            }
        }
    }

    // --- Nested Callback Class ---

    /**
     * Nested class to handle callback events from the V2RayPoint.
     */
    public static class ArgoCallback implements V2RayVPNServiceSupportsSet {

        @Override
        public final boolean protect(long l) {
            // Returning true for every descriptor without doing anything keeps the core's traffic
            // on the normal network.
            return true;
        }

        @Override
        public final long setup() {
            return 0L;
        }

        @Override
        public final long shutdown() {
            return 0L;
        }
    }
}
