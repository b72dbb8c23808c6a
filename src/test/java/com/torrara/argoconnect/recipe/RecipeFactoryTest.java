/*
 * Builds core configs with RecipeFactory.buildConfigJson from a parsed ConnectionInfo, a bypass
 * set, a block set and a boolean, then reads the JSON back with Gson to check each section. The
 * first test also passes the JSON to Velvavex.testConfig before inspecting it. It pins the SOCKS
 * inbound, the three outbounds, the five routing rules in order, the DNS servers, the log level
 * and the policy. The second attaches a SOCKS proxy with true as the last argument. It checks that
 * the proxy outbound then dials a local dokodemo-door inbound that forwards to the server, and
 * that traffic from that inbound leaves through a transit outbound to the proxy.
 */
package com.torrara.argoconnect.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import velvavex.Velvavex;

/**
 * The core config that RecipeFactory builds from a ConnectionInfo and the routing settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RecipeFactoryTest {

    /**
     * Protocol A leads to a WebSocket stream. uuid, wsPath, userAgent and clientHelloProfile
     * reappear in the users list, wsSettings and tlsSettings, and the second test swaps in B with
     * a gRPC service name.
     */
    private static final String INFO = "{\"serverIp\":\"203.0.113.7\",\"port\":443,\"hostName\":\"edge.example\","
            + "\"uuid\":\"8a8b3c1e-0000-4000-8000-000000000001\",\"wsPath\":\"/ws\",\"protocol\":\"A\","
            + "\"clientHelloProfile\":\"chm106\",\"userAgent\":\"UA-Test\",\"headers\":{\"Host\":\"edge.example\"}}";

    @Before
    public void setUp() {
        // DnsHelper builds the shared OkHttp client, which keeps the trust it finds then.
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
    }

    @Test
    public void buildsInboundsOutboundsAndRoutingFromConnectionInfo() throws Exception {
        ConnectionInfo info = ConnectionInfo.parse(INFO);
        // The bypass set mixes a CIDR and a domain; LinkedHashSet keeps that order, and the rules
        // split them into an ip rule and a "domain:"-prefixed domain rule.
        String json = RecipeFactory.buildConfigJson(info,
                new LinkedHashSet<>(Arrays.asList("10.1.0.0/16", "direct.example")),
                Collections.singleton("ads.example"), false);
        // The core's own config check runs on the JSON before any field is inspected.
        Velvavex.testConfig(json);
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();

        JsonArray inbounds = config.getAsJsonArray("inbounds");
        assertEquals(1, inbounds.size());
        JsonObject socks = inbounds.get(0).getAsJsonObject();
        assertEquals("socks", socks.get("protocol").getAsString());
        assertEquals("127.0.0.1", socks.get("listen").getAsString());
        int port = socks.get("port").getAsInt();
        // The SOCKS port is not fixed, so any value from 10901 to 10929 is accepted.
        assertTrue(port >= 10901 && port <= 10929);
        assertEquals("socks-tag", socks.get("tag").getAsString());
        assertTrue(socks.getAsJsonObject("settings").get("udp").getAsBoolean());

        JsonArray outbounds = config.getAsJsonArray("outbounds");
        // Three outbounds in order: the vmess proxy, a direct one, and a third whose settings
        // carry an http response type and which serves as block-tag.
        assertEquals(3, outbounds.size());
        JsonObject vmess = outbounds.get(0).getAsJsonObject();
        assertEquals("vmess", vmess.get("protocol").getAsString());
        assertEquals("proxy-tag", vmess.get("tag").getAsString());
        JsonObject server = vmess.getAsJsonObject("settings").getAsJsonArray("vnext").get(0).getAsJsonObject();
        assertEquals("203.0.113.7", server.get("address").getAsString());
        assertEquals(443, server.get("port").getAsInt());
        JsonObject user = server.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(info.getUuid(), user.get("id").getAsString());
        // Level 9 ties the user to policy level "9", checked at the end with connIdle 300.
        assertEquals(9, user.get("level").getAsInt());
        JsonObject stream = vmess.getAsJsonObject("streamSettings");
        assertEquals("ws", stream.get("network").getAsString());
        assertEquals("edge.example", stream.getAsJsonObject("tlsSettings").get("serverName").getAsString());
        assertEquals("chm106", stream.getAsJsonObject("tlsSettings").get("clientHello").getAsString());
        assertFalse(stream.getAsJsonObject("tlsSettings").get("allowInsecure").getAsBoolean());
        assertEquals("/ws", stream.getAsJsonObject("wsSettings").get("path").getAsString());
        // The userAgent field becomes the User-Agent header of the WebSocket handshake.
        assertEquals("UA-Test", stream.getAsJsonObject("wsSettings").getAsJsonObject("headers").get("User-Agent").getAsString());
        assertEquals("direct-tag", outbounds.get(1).getAsJsonObject().get("tag").getAsString());
        assertEquals("http", outbounds.get(2).getAsJsonObject().getAsJsonObject("settings").getAsJsonObject("response").get("type").getAsString());

        JsonObject routing = config.getAsJsonObject("routing");
        assertEquals("IPIfNonMatch", routing.get("domainStrategy").getAsString());
        JsonArray rules = routing.getAsJsonArray("rules");
        // Rule order: bypass IPs to direct, bypass domains, blocked domains to block-tag, private
        // IPs to block-tag, then the bittorrent protocol rule. A size of 5 means no other rule is
        // added without a proxy.
        assertEquals("[\"10.1.0.0/16\"]", rules.get(0).getAsJsonObject().get("ip").toString());
        assertEquals("direct-tag", rules.get(0).getAsJsonObject().get("outboundTag").getAsString());
        assertEquals("[\"domain:direct.example\"]", rules.get(1).getAsJsonObject().get("domain").toString());
        assertEquals("[\"domain:ads.example\"]", rules.get(2).getAsJsonObject().get("domain").toString());
        assertEquals("block-tag", rules.get(2).getAsJsonObject().get("outboundTag").getAsString());
        assertEquals("[\"geoip:private\"]", rules.get(3).getAsJsonObject().get("ip").toString());
        assertEquals("block-tag", rules.get(3).getAsJsonObject().get("outboundTag").getAsString());
        assertEquals("[\"bittorrent\"]", rules.get(4).getAsJsonObject().get("protocol").toString());
        assertEquals(5, rules.size());

        // Quotes are stripped from the JSON array and spaces from the helper's text, so the two
        // forms can match; for example, ["a","b"] and [a, b] both become [a,b].
        assertEquals(DnsHelper.getInstance().getVpnTunnelDnsIp().toString().replace(" ", ""),
                config.getAsJsonObject("dns").getAsJsonArray("servers").toString().replace("\"", ""));
        assertEquals("none", config.getAsJsonObject("log").get("loglevel").getAsString());
        JsonObject level = config.getAsJsonObject("policy").getAsJsonObject("levels").getAsJsonObject("9");
        assertEquals(300, level.get("connIdle").getAsInt());
    }

    @Test
    public void proxyAddsBridgeInboundTransitOutboundAndBridgeRules() throws Exception {
        // Protocol B with grpcServiceName moves the stream onto grpcSettings with serviceName
        // "svc".
        ConnectionInfo info = ConnectionInfo.parse(INFO.replace("\"protocol\":\"A\"", "\"protocol\":\"B\",\"grpcServiceName\":\"svc\""));
        ProxyInfo proxy = new ProxyInfo();
        proxy.setProxyType(ProxyType.PROXY_SOCKS);
        proxy.setProxyIp("198.51.100.2");
        proxy.setProxyPort(1080);
        // With an empty username and password, the transit server entry must carry no users field.
        proxy.setUsername("");
        proxy.setPassword("");
        info.setProxyInfo(proxy);

        // Null bypass and block sets are accepted.
        JsonObject config = JsonParser.parseString(RecipeFactory.buildConfigJson(info, null, null, true)).getAsJsonObject();

        JsonObject bridge = config.getAsJsonArray("inbounds").get(1).getAsJsonObject();
        assertEquals("dokodemo-door", bridge.get("protocol").getAsString());
        // The bridge inbound listens on 10940 and forwards to the real server address, while the
        // vmess outbound now dials loopback port 10940, so its traffic enters the bridge.
        assertEquals(10940, bridge.get("port").getAsInt());
        assertEquals("203.0.113.7", bridge.getAsJsonObject("settings").get("address").getAsString());
        JsonArray outbounds = config.getAsJsonArray("outbounds");
        JsonObject vnext = outbounds.get(0).getAsJsonObject().getAsJsonObject("settings").getAsJsonArray("vnext").get(0).getAsJsonObject();
        assertEquals("127.0.0.1", vnext.get("address").getAsString());
        assertEquals(10940, vnext.get("port").getAsInt());
        assertEquals("svc", outbounds.get(0).getAsJsonObject().getAsJsonObject("streamSettings").getAsJsonObject("grpcSettings").get("serviceName").getAsString());
        JsonObject transit = outbounds.get(1).getAsJsonObject();
        assertEquals("transit-tag", transit.get("tag").getAsString());
        assertEquals("socks", transit.get("protocol").getAsString());
        JsonObject proxyServer = transit.getAsJsonObject("settings").getAsJsonArray("servers").get(0).getAsJsonObject();
        assertEquals("198.51.100.2", proxyServer.get("address").getAsString());
        assertFalse(proxyServer.has("users"));

        JsonArray rules = config.getAsJsonObject("routing").getAsJsonArray("rules");
        // Even with null sets, the first rule still sends to direct-tag.
        assertEquals("direct-tag", rules.get(0).getAsJsonObject().get("outboundTag").getAsString());
        // Together these rules chain socks-tag to proxy-tag, whose connection comes back in on
        // bridge-tag and leaves through transit-tag to the SOCKS proxy.
        assertEquals("[\"bridge-tag\"]", rules.get(2).getAsJsonObject().get("inboundTag").toString());
        assertEquals("transit-tag", rules.get(2).getAsJsonObject().get("outboundTag").getAsString());
        assertEquals("[\"socks-tag\"]", rules.get(3).getAsJsonObject().get("inboundTag").toString());
        assertEquals("proxy-tag", rules.get(3).getAsJsonObject().get("outboundTag").getAsString());
    }
}
