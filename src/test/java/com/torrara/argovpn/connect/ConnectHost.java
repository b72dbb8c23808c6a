package com.torrara.argovpn.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.session.utility.ConnectionInfoUtils;
import com.torrara.argoconnect.standin.DiscoveryServerStandIn;
import com.torrara.argoconnect.standin.SessionServerStandIn;
import com.torrara.argopref.preference.geo.GeoDevicePref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.standin.Tun2SocksStandIn;
import com.torrara.argovpn.utility.StateManagerClient;
import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.networksuite.standin.LocalTls;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What a connect test starts from: the app's state hub hosted as AppStart does, a connected network, a Kyla profile
 * whose custom anycast IP brings every host name to 127.0.0.1, one public server there (a session server stand-in that
 * also takes discovery's WebSocket probe), a remote config fetched once, and the tun2socks stand-in. ArgoVpnService
 * ends its process (System.exit) on errors; here the exit throws {@link ProcessExit} instead.
 */
final class ConnectHost {

    /** Where the service would end its own process: an Error, so no catch (Exception) runs anything after it. */
    static final class ProcessExit extends Error {
        ProcessExit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    static final AtomicInteger exits = new AtomicInteger();
    private static SecurityManager previous;

    @SuppressWarnings("removal")
    static void blockExit() {
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.incrementAndGet();
                throw new ProcessExit(status);
            }
        });
    }

    @SuppressWarnings("removal")
    static void restoreExit() {
        System.setSecurityManager(previous);
    }

    final Application app;
    final SessionServerStandIn session = new SessionServerStandIn();
    final String server;
    final List<ConnectionState> states = new CopyOnWriteArrayList<>();
    /** The first sealed request (the auth request) waits for releaseAuth when holdAuth is set. */
    volatile boolean holdAuth;
    final CountDownLatch authHeld = new CountDownLatch(1);
    final CountDownLatch releaseAuth = new CountDownLatch(1);
    final AtomicInteger sessionRequests = new AtomicInteger();
    /** The session server is down: it answers 503. */
    volatile boolean down;
    ServiceController<ArgoVpnService> vpn;

    ConnectHost() throws Exception {
        LocalTls.install();
        app = RuntimeEnvironment.getApplication();
        ContextProvider.context = app;
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        ShadowSystemClock.setNetworkTimeAvailable(false);
        // VPN consent given
        ShadowVpnService.setPrepareResult(null);
        hostStateService();
        KylaPref.getInstance().addKylaProfile(new KylaProfile.Builder().setProfileName("Local")
                .setClientHelloProfile("chm106").setUserAgentType(UserAgentType.KYLA_NONE)
                .setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP).setCustomAnycastIp("127.0.0.1").build());
        KylaPref.getInstance().setSelectedKylaProfileName("Local");

        Dispatcher probe = new DiscoveryServerStandIn("localhost").server.getDispatcher();
        session.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return probe.dispatch(request);
                }
                if (down) {
                    sessionRequests.incrementAndGet();
                    return new MockResponse().setResponseCode(503);
                }
                if (sessionRequests.getAndIncrement() == 0 && holdAuth) {
                    authHeld.countDown();
                    releaseAuth.await(60, TimeUnit.SECONDS);
                }
                return session.dispatch(request);
            }
        });
        session.start();
        server = "{\"server\":\"localhost\",\"serverIp\":\"127.0.0.1\",\"port\":" + session.port()
                + ",\"profile\":\"" + GeoDevicePref.getInstance().getIpCountry().code + "\"}";
        RemoteConfigPref remoteConfig = RemoteConfigPref.getInstance();
        remoteConfig.savePublicServers(Set.of(server));
        remoteConfig.setIsEverFetched(true);
        remoteConfig.setMinSupportedVersion(600);

        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir().getParentFile(), "lib").getPath();
        Tun2SocksStandIn.install(new File(app.getApplicationInfo().nativeLibraryDir));

        StateManagerClient ui = new StateManagerClient(new ContextWrapper(app), "test");
        ui.listeners.add(new StateManagerClient.StateManagerListener() {
            @Override
            public void onRegistered() {
            }

            @Override
            public void onStateChanged(ConnectionState state) {
                states.add(state);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        ui.bind();
        idle();
        states.clear();
    }

    /** A new state hub (AppStart's way) for the binds that follow. */
    static void hostStateService() {
        AppStart.hostStateService();
    }

    /**
     * Gives the device internet, as NetTestEnv does. Until then the app's start-up waits for a network to fetch its
     * remote config, so it reaches no outside host.
     */
    void giveInternet() {
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    /** Starts the app (AppStart's way) and gives the device internet; returns the home screen. */
    HomeFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        giveInternet();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no home screen");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper; returns whether a task in it ended the process. */
    static boolean idleUntilExit() {
        try {
            idle();
            return false;
        } catch (ProcessExit e) {
            return true;
        }
    }

    /** The next intent the app sent to the VPN service, waiting up to 20 s for one (null if none came). */
    Intent nextVpnIntent() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(20);
            } else if (ArgoVpnService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next intent the app sent to the VPN service so far, or null. */
    Intent nextVpnIntentNow() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (ArgoVpnService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Delivers the next intent the app sent to the VPN service, as Android does: to the running service, or creating it. */
    ArgoVpnService deliverServiceIntent() throws InterruptedException {
        Intent intent = nextVpnIntent();
        assertTrue("no intent for the VPN service", intent != null);
        if (vpn == null) {
            vpn = Robolectric.buildService(ArgoVpnService.class, intent).create();
        }
        vpn.withIntent(intent).startCommand(0, 1);
        return vpn.get();
    }

    /** Delivers the VPN service intent the app has sent, up to the auth request, which the stand-in holds. */
    ArgoVpnService deliverUpToAuth() throws InterruptedException {
        holdAuth = true;
        ArgoVpnService service = deliverServiceIntent();
        idle();
        // Steps of the connect path may post to the main looper, so it keeps running while the request is awaited.
        for (int i = 0; i < 400 && !authHeld.await(50, TimeUnit.MILLISECONDS); i++) {
            idle();
        }
        assertTrue("no auth request", authHeld.getCount() == 0);
        awaitState(ConnectionState.AUTHENTICATING);
        return service;
    }

    /** Waits until the hub has heard the state (or fails after 20 s). */
    void awaitState(ConnectionState state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!states.contains(state) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("state " + state + " not reached: " + states, states.contains(state));
    }

    /**
     * The connection info ArgoAuthenticator hands on after decrypting the auth answer: the found server's info with the
     * uuid and token the answer carries. The answer is AES-GCM under keys derived from a salt and secret the client
     * sealed with an RSA key whose private half the project doesn't have, so no stand-in can make it: the test builds
     * what the decrypted answer merges into, from the server and Kyla profile, as VpnConnectionManager.authenticate does.
     */
    ConnectionInfo authenticatedInfo(String foundServer) {
        ConnectionInfo info = ConnectionInfoUtils.buildConnectionInfo(foundServer, null, null, TlsClientHello.fromLabel("chm106") != null
                ? TlsClientHello.fromLabel("chm106") : TlsClientHello.fromId("chm106"), null, null);
        if (info.getServerIp() == null) {
            info.setServerIp("127.0.0.1");
        }
        info.setUuid("2f6c2b9e-3c0e-4d64-9a55-5b3f1c7d0a11");
        info.setToken("t0ken");
        return info;
    }

    /** The text of the notification with this id, as the status bar shows it. */
    String notificationText(int id) {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        if (notification == null) {
            return null;
        }
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Ends the held auth request (it fails as AUTH_DECRYPTION_FAILED, whose error ends the process) and the stand-in. */
    void stop() throws Exception {
        int before = exits.get();
        releaseAuth.countDown();
        if (authHeld.getCount() == 0) {
            long deadline = System.currentTimeMillis() + 15_000;
            while (exits.get() == before && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
        }
        session.stop();
    }
}
