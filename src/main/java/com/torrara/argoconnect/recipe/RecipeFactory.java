/*
 * Builds the JSON configuration for the local proxy core from a ConnectionInfo, two domain sets
 * and a private-IP flag. buildConfigJson assembles inbounds, outbounds, log, DNS, policy, stats
 * and routing, then serializes them through ArgoConfig.gson. When a proxy is present, traffic is
 * chained: the vmess outbound dials a local dokodemo-door bridge on port 10940, which forwards to
 * the real server and is routed out through the transit proxy. Inbounds, outbounds and routing
 * rules are linked only by tag strings, so a renamed tag must change in all three places. Domain
 * and IP routing rules are built by RoutingManager.
 */
package com.torrara.argoconnect.recipe;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argoconnect.recipe.model.ArgoConfig;
import com.torrara.argoconnect.recipe.model.Dns;
import com.torrara.argoconnect.recipe.model.GrpcSettings;
import com.torrara.argoconnect.recipe.model.Inbound;
import com.torrara.argoconnect.recipe.model.InboundSettings;
import com.torrara.argoconnect.recipe.model.Log;
import com.torrara.argoconnect.recipe.model.Mux;
import com.torrara.argoconnect.recipe.model.Outbound;
import com.torrara.argoconnect.recipe.model.OutboundSettings;
import com.torrara.argoconnect.recipe.model.Policy;
import com.torrara.argoconnect.recipe.model.Policy.PolicyLevel;
import com.torrara.argoconnect.recipe.model.Policy.PolicySystem;
import com.torrara.argoconnect.recipe.model.Routing;
import com.torrara.argoconnect.recipe.model.RoutingRule;
import com.torrara.argoconnect.recipe.model.Server;
import com.torrara.argoconnect.recipe.model.Stats;
import com.torrara.argoconnect.recipe.model.StreamSettings;
import com.torrara.argoconnect.recipe.model.TlsSettings;
import com.torrara.argoconnect.recipe.model.User;
import com.torrara.argoconnect.recipe.model.WsSettings;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.utility.PortUtils;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RecipeFactory {

    /**
     * Throws IllegalArgumentException for an unknown protocol or proxy type, and
     * IllegalStateException for a shadowsocks proxy without a method. It also changes the caller's
     * ConnectionInfo, because a User-Agent may be put into its headers map. Either domain set may
     * be null or empty, in which case it adds no rules.
     */
    public static String buildConfigJson(ConnectionInfo connectionInfo, Set<String> directDomainSet, Set<String> blockDomainSet, boolean allowPrivateIp) throws BindException {
        boolean hasBridge = connectionInfo.getProxyInfo() != null;

        List<Inbound> inbounds = new ArrayList<>();
        // The port is prepared first and only then read, so the SOCKS inbound listens on whatever
        // port PortUtils holds after preparation.
        PortUtils.getInstance().prepareSocksPort();
        int socksPort = PortUtils.getInstance().getSocksPort();

        // Loopback-only SOCKS entry point with no auth and UDP on. User level 9 must match the "9"
        // key of the policy level map below. Sniffing http and tls lets the core take destination
        // domains from the traffic itself.
        Inbound socksInbound = new Inbound.Builder()
                .setListen("127.0.0.1")
                .setPort(socksPort)
                .setProtocol("socks")
                .setSettings(new InboundSettings.Builder()
                        .setAuth("noauth")
                        .setUdp(true)
                        .setUserLevel(9)
                        .build())
                .setSniffing(new com.torrara.argoconnect.recipe.model.Override.Builder()
                        .setEnabled(true)
                        .setDestOverride(new ArrayList<>(Arrays.asList("http", "tls")))
                        .build())
                .setTag("socks-tag")
                .build();
        inbounds.add(socksInbound);

        if (hasBridge) {
            // The fixed port 10940 must equal the port the vmess server entry uses when bridging.
            // This inbound forwards both tcp and udp to the real server address and port.
            Inbound bridgeInbound = new Inbound.Builder()
                    .setListen("127.0.0.1")
                    .setPort(10940)
                    .setProtocol("dokodemo-door")
                    .setSettings(new InboundSettings.Builder()
                            .setNetwork("tcp,udp")
                            .setAddress(connectionInfo.getServerIp())
                            .setPort(connectionInfo.getPort())
                            .build())
                    .setTag("bridge-tag")
                    .build();
            inbounds.add(bridgeInbound);
        }

        List<Outbound> outbounds = new ArrayList<>();

        // Computed the same way as hasBridge, so the two flags are always equal.
        boolean shouldUseBridge = connectionInfo.getProxyInfo() != null;

        Mux mux = new Mux();

        User user = new User.Builder()
                .setId(connectionInfo.getUuid())
                .setAlterId(0)
                .setUserLevel(9)
                .setSecurity("auto")
                .build();
        List<User> vmessUsers = RecipeFactory.toUnmodifiableList(user);

        Server serverInfo;
        if (shouldUseBridge) {
            serverInfo = Server.create("127.0.0.1", 10940, vmessUsers);
        } else {
            serverInfo = Server.create(connectionInfo.getServerIp(), connectionInfo.getPort(), vmessUsers);
        }
        List<Server> vmessServers = RecipeFactory.toUnmodifiableList(serverInfo);

        // One TLS block serves both transports: SNI comes from the host name and the fingerprint
        // from the client hello profile.
        TlsSettings tlsSettings = new TlsSettings.Builder()
                .setServerName(connectionInfo.getHostName())
                .setFingerprint(connectionInfo.getClientHelloProfile())
                .build();

        // Runs before the transport settings are built, so the header map they receive already
        // holds the User-Agent. An existing User-Agent header is kept, and a null or empty user
        // agent adds nothing.
        if (!connectionInfo.getHeaders().containsKey("User-Agent")) {
            String userAgent = connectionInfo.getUserAgent();
            if (userAgent != null && !userAgent.isEmpty()) {
                connectionInfo.getHeaders().put("User-Agent", userAgent);
                Logger.verboseForArea(LogArea.ARGO_CONNECT, "RecipeFactory", "VMESS User-Agent: " + userAgent, null);
            }
        }

        StreamSettings streamSettings;
        String vProtocol = connectionInfo.getProtocol();
        // Case-insensitive: "a" or "A" selects websocket over TLS and "b" or "B" selects gRPC over
        // TLS. Any other value throws, and a null protocol fails on the equalsIgnoreCase call.
        if (vProtocol.equalsIgnoreCase("A")) {
            WsSettings wsSettings = new WsSettings(connectionInfo.getWsPath(), connectionInfo.getHeaders());
            streamSettings = new StreamSettings.Builder()
                    .setNetwork("ws")
                    .setSecurity("tls")
                    .setTlsSettings(tlsSettings)
                    .setWsSettings(wsSettings)
                    .build();
        } else if (vProtocol.equalsIgnoreCase("B")) {
            GrpcSettings grpcSettings = new GrpcSettings(connectionInfo.getGrpcServiceName(), connectionInfo.getHeaders());
            streamSettings = new StreamSettings.Builder()
                    .setNetwork("grpc")
                    .setSecurity("tls")
                    .setTlsSettings(tlsSettings)
                    .setGrpcSettings(grpcSettings)
                    .build();
        } else {
            throw new IllegalArgumentException("Invalid protocol: " + vProtocol);
        }
        OutboundSettings vmessSettings = new OutboundSettings(vmessServers);

        Outbound vmessOutbound = new Outbound.Builder()
                .setMux(mux)
                .setProtocol("vmess")
                .setSettings(vmessSettings)
                .setStreamSettings(streamSettings)
                .setTag("proxy-tag")
                .build();
        outbounds.add(vmessOutbound);

        // The transit outbound is the path by which the bridge inbound reaches the server. Its tag
        // transit-tag is used by the bridge routing rule further down.
        if (hasBridge) {
            Outbound proxyOutbound;

            ProxyInfo proxyInfo = connectionInfo.getProxyInfo();
            switch (proxyInfo.getProxyType()) {

                case PROXY_SOCKS: {
                    // A null user gives the server a null user list instead of a list holding
                    // null, which toUnmodifiableList would reject.
                    User outboundUser = createProxyUser(proxyInfo);
                    List<User> proxyUsers = outboundUser != null ? RecipeFactory.toUnmodifiableList(outboundUser) : null;
                    List<Server> servers = RecipeFactory.toUnmodifiableList(Server.create(proxyInfo.getProxyIp(), proxyInfo.getProxyPort(), proxyUsers));
                    OutboundSettings proxySettings = new OutboundSettings(0, servers);
                    proxyOutbound = new Outbound.Builder()
                            .setProtocol("socks")
                            .setSettings(proxySettings)
                            .setTag("transit-tag")
                            .build();
                    break;
                }

                case PROXY_HTTP: {
                    User outboundUser = createProxyUser(proxyInfo);
                    List<User> proxyUsers = outboundUser != null ? RecipeFactory.toUnmodifiableList(outboundUser) : null;
                    List<Server> servers = RecipeFactory.toUnmodifiableList(Server.create(proxyInfo.getProxyIp(), proxyInfo.getProxyPort(), proxyUsers));
                    OutboundSettings proxySettings = new OutboundSettings(0, servers);
                    proxyOutbound = new Outbound.Builder()
                            .setProtocol("http")
                            .setSettings(proxySettings)
                            .setTag("transit-tag")
                            .build();
                    break;
                }
                case PROXY_SHADOWSOCKS: {
                    String shadowsocksIp = proxyInfo.getProxyIp();
                    int shadowsocksPort = proxyInfo.getProxyPort();
                    ShadowsocksEncryptionMethod shadowsocksEncryptionMethod = proxyInfo.getShadowsocksMethod();
                    String password = proxyInfo.getPassword();
                    // The method is checked up front because its getMethod value is needed to
                    // build the server entry. The password is passed through unchecked.
                    if (shadowsocksEncryptionMethod == null) {
                        throw new IllegalStateException("Shadowsocks encryption method can not be null");
                    }
                    List<Server> servers = RecipeFactory.toUnmodifiableList(new Server.Builder(shadowsocksIp, shadowsocksPort)
                            .setMethod(shadowsocksEncryptionMethod.getMethod())
                            .setPassword(password)
                            .build());
                    OutboundSettings shadowsocksSettings = new OutboundSettings(0, servers);
                    proxyOutbound = new Outbound.Builder()
                            .setProtocol("shadowsocks")
                            .setSettings(shadowsocksSettings)
                            .setTag("transit-tag")
                            .build();
                    break;
                }
                // Every case either assigns proxyOutbound or throws, so the add after the switch
                // always has a value.
                default:
                    throw new IllegalArgumentException("Invalid proxy type: " + proxyInfo.getProxyType());
            }
            outbounds.add(proxyOutbound);
        }

        // Two terminal outbounds: freedom sends traffic straight out, and blackhole drops it with
        // an http-type response. Routing rules refer to them through direct-tag and block-tag.
        Outbound freedomOutbound = new Outbound.Builder()
                .setProtocol("freedom")
                .setTag("direct-tag")
                .build();
        outbounds.add(freedomOutbound);

        HashMap<String, String> httpConfig = new HashMap<>();
        httpConfig.put("type", "http");
        OutboundSettings httpOutboundSetting = new OutboundSettings(httpConfig);
        Outbound httpOutbound = new Outbound.Builder()
                .setProtocol("blackhole")
                .setSettings(httpOutboundSetting)
                .setTag("block-tag")
                .build();
        outbounds.add(httpOutbound);

        Log log = createLogConfig();

        // DNS servers are taken from the VPN tunnel's DNS addresses.
        ArrayList<String> dnsIps = DnsHelper.getInstance()
                .getVpnTunnelDnsIp();

        Dns dns = new Dns(dnsIps);

        PolicySystem policySystem = new PolicySystem.SystemBuilder()
                .statsInboundUplink(true)
                .statsInboundDownlink(true)
                .build();

        // The level map key is String.valueOf(9), or "9", which ties these limits to the user
        // level 9 set on the SOCKS inbound and the vmess user.
        PolicyLevel policyLevel = new PolicyLevel.LevelBuilder()
                .setHandshake(4)
                .setConnIdle(300)
                .setUplinkOnly(1)
                .setDownlinkOnly(1)
                .build();
        HashMap<String, PolicyLevel> levelMap = new HashMap<>();
        levelMap.put(String.valueOf(9), policyLevel);
        Policy policy = new Policy.Builder()
                .setPolicyLevels(levelMap)
                .setPolicySystem(policySystem)
                .build();

        Stats stats = new Stats();

        RoutingManager routingManager = new RoutingManager();

        // Rules are appended in order: direct, block, private IP, bittorrent, then the bridge
        // rules. A domain present in both sets gets a rule for each tag, and the direct one comes
        // first.
        routingManager.addRules(directDomainSet, "direct-tag");
        routingManager.addRules(blockDomainSet, "block-tag");

        // Example: if allowPrivateIp is false, geoip:private addresses are routed to block-tag. If
        // it is true, they go to direct-tag and never reach the proxy.
        RoutingRule privateIpConfig = RoutingManager.createRoutingRule(allowPrivateIp ? "direct-tag"
                : "block-tag", false, true);
        privateIpConfig.addIp("geoip:private");
        Routing routing = routingManager.routing;
        routing.addRule(privateIpConfig);
        // BitTorrent traffic, as detected by protocol, is sent to the blackhole outbound.
        List<String> blockProtocols = Collections.singletonList("bittorrent");
        if (!blockProtocols.isEmpty()) {
            RoutingRule.Builder blockProtocolsConfigBuilder = new RoutingRule.Builder();
            blockProtocolsConfigBuilder.setOutboundTag("block-tag")
                    .setType("field")
                    .setProtocols(blockProtocols);
            RoutingRule blockProtocolsConfig = blockProtocolsConfigBuilder.build();
            routing.addRule(blockProtocolsConfig);
        }

        // Each rule starts with an empty inbound tag list that addInboundTag then fills. Bridge
        // traffic leaves through the transit proxy, and SOCKS traffic leaves through vmess, which
        // dials the bridge.
        if (hasBridge) {
            RoutingRule bridgeToTransitRule = new RoutingRule.Builder()
                    .setOutboundTag("transit-tag")
                    .setInboundTag(new ArrayList<>())
                    .setType("field")
                    .build();

            bridgeToTransitRule.addInboundTag("bridge-tag");
            RoutingRule socksToProxyRule = new RoutingRule.Builder()
                    .setOutboundTag("proxy-tag")
                    .setInboundTag(new ArrayList<>())
                    .setType("field")
                    .build();

            socksToProxyRule.addInboundTag("socks-tag");
            routing.addRule(bridgeToTransitRule);
            routing.addRule(socksToProxyRule);
        }

        ArgoConfig xrayConfig = new ArgoConfig.Builder()
                .setLog(log)
                .setDns(dns)
                .setInbounds(inbounds)
                .setOutbounds(outbounds)
                .setPolicy(policy)
                .setRouting(routing)
                .setStats(stats)
                .build();

        return ArgoConfig.gson.toJson(xrayConfig);
    }

    /**
     * HTTP inbound on fixed loopback port 10941 with no auth, sniffing off and no tag.
     * buildConfigJson does not add it.
     */
    public static Inbound createHttpInbound() {
        Inbound httpInbound = new Inbound.Builder()
                .setListen("127.0.0.1")
                .setPort(10941)
                .setProtocol("http")
                .setSettings(new InboundSettings.Builder()
                        .setAuth("noauth")
                        .build())
                .setSniffing(new com.torrara.argoconnect.recipe.model.Override.Builder()
                        .setEnabled(false)
                        .build())
                .build();
        return httpInbound;
    }

    /**
     * Fails with NullPointerException if Logger.config is still null after initialization. The
     * returned level does not depend on that config.
     */
    public static Log createLogConfig() {
        Logger.ensureInitialized();
        Objects.requireNonNull(Logger.config);
        // core logging is always turned off
        return new Log("none");
    }

    /**
     * Credentials are used only when both username and password are non-empty; otherwise null is
     * returned and the proxy is used without auth. A null username or password fails on isEmpty.
     */
    public static User createProxyUser(ProxyInfo proxyInfo) {
        User outboundUser = null;
        if (!proxyInfo.getUsername().isEmpty() && !proxyInfo.getPassword().isEmpty()) {
            outboundUser = new User.Builder()
                    .setUser(proxyInfo.getUsername())
                    .setPass(proxyInfo.getPassword())
                    .build();
        }
        return outboundUser;
    }


    /**
     * Rejects any null element with IllegalArgumentException before wrapping. The result is a
     * read-only view over the varargs array, so a call with no arguments yields an empty list.
     * Example: toUnmodifiableList(user) gives a one-element list.
     */
    public static <T> List<T> toUnmodifiableList(T... items) {
        for (T item : items) {
            if (item == null) {
                throw new IllegalArgumentException("Null elements are not allowed.");
            }
        }
        return Collections.unmodifiableList(Arrays.asList(items));
    }
}
