package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.service.quicksettings.Tile;

import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.bridge.BridgeUtils;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.session.utility.ConnectionInfoUtils;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.validator.ConnectionValidator;
import com.torrara.argovpn.service.ArgoTileService;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.networksuite.NetTestEnv;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import velvavex.V2RayPoint;

/**
 * Connect and disconnect through the app's own classes: from the home button (or the tile, or an always-on start)
 * through the state hub, ArgoVpnService's checks, VpnConnectionManager, discovery and the auth request to the session
 * stand-in; from the auth answer on (see ConnectHost.authenticatedInfo) through the session manager, the core's
 * config and the VPN builder to CONNECTED, and back.
 */
public class ConnectTest extends ConnectHostCase {

    private ArgoVpnService connectFromHome(HomeFragment home) throws Exception {
        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        ArgoVpnService service = host.deliverUpToAuth();
        service.connectionCallback.onConnected(host.authenticatedInfo(host.server));
        return service;
    }

    /** The session end request went out, the core and tun2socks stopped, the state is DISCONNECTED. */
    private void assertDisconnected(ArgoVpnService service, V2RayPoint core) throws Exception {
        assertEquals(ConnectionState.DISCONNECTED, service.getConnectionState());
        assertEquals(2, host.sessionRequests.get());
        assertEquals(1, host.session.sealedRequests.get());
        assertFalse(core.getIsRunning());
        assertNull(service.v2RayPoint);
        assertTrue(service.tun2socksProcess.waitFor(5, TimeUnit.SECONDS));
    }

    private static String bridge(String payload) {
        Deflater deflater = new Deflater();
        String json = "{\"version\":1,\"payload\":\"" + Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "\"}";
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        return "-----BEGIN ARGO VPN BRIDGE BLOCK-----\n" + Base64.getEncoder().encodeToString(out.toByteArray()) + "\n-----END ARGO VPN BRIDGE BLOCK-----\n";
    }

    @Test
    public void publicNetworkConnectsWithTheSavedSettings() throws Exception {
        UserPref user = UserPref.getInstance();
        user.saveExcludeIpDomainList(Set.of("bank.example"));
        user.setFirewallEnabled(true);
        user.saveFirewallList(Set.of("ads.example"));
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        shadowOf(host.app.getPackageManager()).installPackage(browser);
        user.setTunnelMode(TunnelMode.TUNNEL_EXCLUDE_APPS);
        user.saveTunnelAppList(List.of("com.example.browser"));

        ArgoVpnService service = connectFromHome(host.home());

        assertEquals(List.of(ConnectionState.PREPARING, ConnectionState.CONNECTING, ConnectionState.FINDING_SERVER,
                ConnectionState.AUTHENTICATING, ConnectionState.ESTABLISHING, ConnectionState.CONNECTED), host.states);
        String config = service.v2RayPoint.getConfigureFileContent();
        assertTrue(config, config.contains("\"domain:bank.example\"],\"outboundTag\":\"direct-tag\"") && config.contains("\"domain:ads.example\"],\"outboundTag\":\"block-tag\"")
                && config.contains("2f6c2b9e-3c0e-4d64-9a55-5b3f1c7d0a11") && config.contains("\"127.0.0.1\"")
                && config.contains("\"clientHello\":\"chm106\"") && config.contains("geoip:private"));
        String tun2socks = new String(Files.readAllBytes(new File(service.getFilesDir(), "tun2socks.args").toPath()));
        String socks = tun2socks.replaceAll(".*--socks-server-addr 127\\.0\\.0\\.1:(\\d+) .*\\s*", "$1");
        assertTrue(config, config.contains("\"port\":" + socks));
        assertTrue(ShadowVpnBuilder.established.toString(), ShadowVpnBuilder.established.containsAll(
                List.of("address 172.16.252.1/30", "route 0.0.0.0/0", "disallow com.example.browser")));
        assertTrue(host.notificationText(7000), host.notificationText(7000).startsWith("Connected to Public network"));
    }

    @Test
    public void bridgeConnects() throws Exception {
        UserPref user = UserPref.getInstance();
        RemoteConfigPref remoteConfig = RemoteConfigPref.getInstance();
        String payload = "{\"server\":\"localhost\",\"serverIp\":\"127.0.0.1\",\"port\":" + host.session.port() + "}";
        String template = "{\"headers\":{\"Host\":\"AUTO\"}}";
        user.setConnectionNetworkType(ConnectionNetworkType.BRIDGE_NETWORK);
        user.setBridge(bridge(payload));
        remoteConfig.setBridgeTemplate(template);

        ArgoVpnService service = connectFromAppTo(ConnectionInfo.GSON.toJson(ConnectionInfoUtils.mergeBridgeTemplate(
                BridgeUtils.getInstance().extractPayload(user.getBridge()), template)));
        assertTrue(host.states.toString(), host.states.contains(ConnectionState.CHECKING_BRIDGE_SERVER));
        assertTrue(host.notificationText(7000), host.notificationText(7000).startsWith("Connected to Bridge |"));
    }

    private ArgoVpnService connectFromAppTo(String foundServer) throws Exception {
        host.giveInternet();
        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
        ArgoVpnService service = host.deliverUpToAuth();
        service.connectionCallback.onConnected(host.authenticatedInfo(foundServer));
        assertEquals(ConnectionState.CONNECTED, service.getConnectionState());
        return service;
    }

    @Test
    public void falconConnects() throws Exception {
        UserPref user = UserPref.getInstance();
        String template = "{\"falconVersion\":1,\"port\":" + host.session.port() + "}";
        user.setConnectionNetworkType(ConnectionNetworkType.FALCON_NETWORK);
        user.setFalconTermsAccepted(true);
        user.setFalconDomain("localhost");
        RemoteConfigPref.getInstance().setFalconTemplate(template);
        NetTestEnv.saveInternalRecords("{\"records\":{\"localhost\":[\"127.0.0.1\"]}}");

        connectFromAppTo(ConnectionInfo.GSON.toJson(ConnectionInfoUtils.buildFalconInfo("localhost", template)));
        assertTrue(host.states.toString(), host.states.contains(ConnectionState.CHECKING_FALCON_SERVER));
        assertTrue(host.notificationText(7000), host.notificationText(7000).startsWith("Connected to Falcon |"));
    }

    @Test
    public void secondAuthAnswerKeepsTheRunningCore() throws Exception {
        ArgoVpnService service = connectFromApp();
        V2RayPoint core = service.v2RayPoint;
        Process tun2socks = service.tun2socksProcess;

        service.connectionCallback.onConnected(host.authenticatedInfo(host.server));
        assertSame(core, service.v2RayPoint);
        assertTrue(core.getIsRunning());
        assertSame(tun2socks, service.tun2socksProcess);
        assertTrue(tun2socks.isAlive());
        assertEquals(ConnectionState.CONNECTED, service.getConnectionState());
    }

    @Test
    public void disconnectFromTheHomeButton() throws Exception {
        HomeFragment home = host.home();
        ArgoVpnService service = connectFromHome(home);
        V2RayPoint core = service.v2RayPoint;
        ConnectHost.idle();

        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        host.deliverServiceIntent();
        assertDisconnected(service, core);
    }

    @Test
    public void disconnectFromTheNotificationAction() throws Exception {
        ArgoVpnService service = connectFromApp();
        V2RayPoint core = service.v2RayPoint;
        Notification shown = shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(7000);
        assertEquals(1, shown.actions.length);
        assertEquals("Disconnect", shown.actions[0].title.toString());

        shown.actions[0].actionIntent.send();
        host.deliverServiceIntent();
        assertDisconnected(service, core);
    }

    @Test
    public void tileFollowsTheStateAndStartsAndStops() throws Exception {
        ArgoTileService tile = Robolectric.buildService(ArgoTileService.class).create().get();
        tile.onStartListening();
        ConnectHost.idle();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        host.giveInternet();
        tile.onClick();
        ArgoVpnService service = host.deliverUpToAuth();
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        service.connectionCallback.onConnected(host.authenticatedInfo(host.server));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        V2RayPoint core = service.v2RayPoint;

        tile.onClick();
        host.deliverServiceIntent();
        assertDisconnected(service, core);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void alwaysOnStartConnects() throws Exception {
        host.giveInternet();
        ArgoVpnService.sendServiceAction("android.net.VpnService");
        ArgoVpnService service = host.deliverUpToAuth();
        assertEquals(List.of(ConnectionState.CONNECTING, ConnectionState.FINDING_SERVER, ConnectionState.AUTHENTICATING), host.states);
        // A second always-on start while connecting is ignored.
        ArgoVpnService.sendServiceAction("android.net.VpnService");
        host.deliverServiceIntent();
        assertEquals(ConnectionState.AUTHENTICATING, service.getConnectionState());
    }

    @Test
    public void savedProxyIsCheckedThroughTheProxyCore() throws Exception {
        ProxyInfo proxy = new ProxyInfo(ProxyType.PROXY_SOCKS, "127.0.0.1", 1080, null, null);
        proxy.setProxyIp("127.0.0.1");
        UserPref.getInstance().setProxyInfo(proxy);
        UserPref.getInstance().setUseProxy(true);
        host.giveInternet();
        int exits = ConnectHost.exits.get();
        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
        ArgoVpnService service = host.deliverServiceIntent();
        ConnectHost.idle();
        host.awaitState(ConnectionState.CHECKING_PROXY);
        String proxyCoreConfig = null;
        for (long deadline = System.currentTimeMillis() + 10_000; proxyCoreConfig == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            ConnectionValidator validator = service.connectionManager.connectionValidator;
            proxyCoreConfig = validator == null ? null : validator.proxyCore.v2RayPoint.getConfigureFileContent();
        }
        // the proxy core's only outbound is the saved proxy
        assertTrue(proxyCoreConfig, proxyCoreConfig.contains("\"protocol\":\"socks\"") && proxyCoreConfig.contains("\"address\":\"127.0.0.1\",\"port\":1080"));
        // The check goes through the core's local HTTP inbound, which the stand-in core doesn't serve: unreachable.
        for (long deadline = System.currentTimeMillis() + 60_000; ConnectHost.exits.get() == exits && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
        }
        AppErrorMessage message = ErrorMessageProvider.getErrorMessage(GeneralError.PROXY_SERVER_UNREACHABLE.getErrorCode());
        assertEquals(message.title + " | " + message.message, host.notificationText(7001));
        assertTrue(host.states.toString(), host.states.containsAll(List.of(ConnectionState.CONNECTING, ConnectionState.CHECKING_PROXY, ConnectionState.DISCONNECTED)));
    }

    /**
     * Connects from home with the remote config's landing settings (cooldown 60 min) and the last showing; returns the
     * addresses the activity opened (the connect button also asks for permissions).
     */
    private List<String> landingPagesAfterConnect(boolean show, long lastShown) throws Exception {
        RemoteConfigPref.getInstance().setShowLandingPage(show);
        RemoteConfigPref.getInstance().setLandingPageCooldownMin(60);
        AppPref.getInstance().setLastLandingPageShownTime(lastShown);
        HomeFragment home = host.home();
        Activity main = home.requireActivity();
        assertEquals(ConnectionState.CONNECTED, connectFromHome(home).getConnectionState());
        ConnectHost.idle();
        assertFalse(AppPref.getInstance().hasPendingLandingPage());
        List<String> views = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                views.add(intent.getDataString());
            }
        }
        return views;
    }

    @Test
    public void landingPageOpensOnceTheCooldownHasPassed() throws Exception {
        long before = System.currentTimeMillis();
        assertEquals(List.of("https://landing.example/landing/?utm_source=vpn_app&utm_medium=auto_open&utm_campaign=vpn_connected"),
                landingPagesAfterConnect(true, before - TimeUnit.MINUTES.toMillis(61)));
        assertTrue(AppPref.getInstance().getLastLandingPageShownTime() >= before);
    }

    @Test
    public void landingPageWithinTheCooldownIsOnlyCleared() throws Exception {
        long lastShown = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59);
        assertEquals(List.of(), landingPagesAfterConnect(true, lastShown));
        assertEquals(lastShown, AppPref.getInstance().getLastLandingPageShownTime());
    }

    @Test
    public void landingPageTurnedOffByRemoteConfigIsOnlyCleared() throws Exception {
        assertEquals(List.of(), landingPagesAfterConnect(false, 0));
        assertEquals(0, AppPref.getInstance().getLastLandingPageShownTime());
    }
}
