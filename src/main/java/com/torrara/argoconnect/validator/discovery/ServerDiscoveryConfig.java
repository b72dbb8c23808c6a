package com.torrara.argoconnect.validator.discovery;

import android.text.TextUtils;

import com.torrara.argocommon.model.ConnectionValues;
import com.torrara.argocommon.model.proxy.ProxyInfo;

/**
 * Configuration class for server discovery parameters.
 * This class encapsulates timeout settings and other discovery-related configurations
 */
public class ServerDiscoveryConfig {
    /**
     * Each entry is a server's JSON, parsed with ConnectionInfo.parse while probing.
     */
    public final String[] servers;
    public final ProxyInfo proxyInfo;
    public final String localInterface;
    /**
     * Used only when proxyInfo is set, together with localInterface, to build the HTTP proxy.
     */
    public final int proxyPort;
    public final ConnectionValues.Timeout timeouts;
    public final int proxyCallTimeout;
    /**
     * Pause between probes in milliseconds. A value of 0 or less means no pause.
     */
    public final int serverDelay;

    /**
     * A builder class for creating a {@link ServerDiscoveryConfig} object.
     */
    public static class Builder {
        public String[] servers;
        public ProxyInfo proxyInfo;
        public String localInterface;
        public int proxyPort;
        public ConnectionValues.Timeout timeouts;
        public int proxyCallTimeout;
        public int serverDelay;

        /**
         * Builds a new {@link ServerDiscoveryConfig} instance.
         *
         * @return a new {@link ServerDiscoveryConfig} instance.
         * @throws IllegalStateException if required fields are not set.
         */
        public final ServerDiscoveryConfig build() {
            // Servers, localInterface and timeouts are required, and a negative proxyCallTimeout
            // is rejected. proxyPort and serverDelay are not checked.
            if (servers == null) {
                throw new IllegalStateException("Servers must not be null");
            }
            if (TextUtils.isEmpty(localInterface)) {
                throw new IllegalStateException("Local interface can not be empty");
            }
            if (timeouts == null) {
                throw new IllegalStateException("Discovery timeouts must not be null");
            }
            if (proxyCallTimeout < 0) {
                throw new IllegalArgumentException("Proxy call timeout cannot be negative");
            }
            return new ServerDiscoveryConfig(this);
        }
    }

    /**
     * Constructs a {@link ServerDiscoveryConfig} object from a {@link Builder}.
     *
     * @param builder the {@link Builder} instance to construct the config object from.
     */
    public ServerDiscoveryConfig(Builder builder) {
        // Copies the array reference. Later changes to the builder's array show up here.
        servers = builder.servers;
        proxyInfo = builder.proxyInfo;
        localInterface = builder.localInterface;
        proxyPort = builder.proxyPort;
        timeouts = builder.timeouts;
        proxyCallTimeout = builder.proxyCallTimeout;
        serverDelay = builder.serverDelay;
    }
}
