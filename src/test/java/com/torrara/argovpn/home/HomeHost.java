package com.torrara.argovpn.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.torrara.argoconnect.standin.GeoServerStandIn;
import com.torrara.argovpn.AppStart;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.networksuite.NetTestEnv;
import com.torrara.snowbase.core.RemoteConfig;
import com.torrara.snowbase.standin.RemoteConfigServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * What a home test starts from: the app's state hub hosted as AppStart does, the config hosts and the geolocation host
 * pointed at 127.0.0.1 by the internal resolver's records, and one stand-in on 127.0.0.1:443 answering for both.
 */
final class HomeHost {

    static final String RECORDS = "{\"records\":{\"raw.githubusercontent.com\":[\"127.0.0.1\"],"
            + "\"s3.amazonaws.com\":[\"127.0.0.1\"],\"config.example\":[\"127.0.0.1\"],\"geo.example\":[\"127.0.0.1\"]}}";
    /** The records as the app stores them (base 22); a served config carries them as its manual resolver. */
    static final String RECORDS_22 = new BigInteger(1, RECORDS.getBytes(StandardCharsets.UTF_8)).toString(22);

    final Application app;
    final RemoteConfigServerStandIn config;
    final GeoServerStandIn geo;
    ActivityController<MainActivity> main;

    HomeHost() throws Exception {
        app = NetTestEnv.setUp();
        // No network time: the device time check is skipped, so no time warning covers the home screen
        ShadowSystemClock.setNetworkTimeAvailable(false);
        NetTestEnv.saveInternalRecords(RECORDS);
        // A fresh process: no fetch left waiting and no parameters from an earlier test in this JVM
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        remoteConfig.fetchInProgress.set(false);
        remoteConfig.waitingForNetwork.set(false);
        remoteConfig.parameters.getParameters().clear();
        AppStart.hostStateService();

        geo = new GeoServerStandIn();
        config = startConfigServer();
    }

    /** The config stand-in, also answering for the geolocation host. Other test runs on this machine may hold the port a while. */
    private RemoteConfigServerStandIn startConfigServer() throws Exception {
        for (int attempt = 1; ; attempt++) {
            RemoteConfigServerStandIn server = new RemoteConfigServerStandIn("geo.example");
            server.otherHosts = geo.server.getDispatcher();
            try {
                server.start();
                return server;
            } catch (java.net.BindException e) {
                assumeTrue("127.0.0.1:443 is not free", attempt < 120);
                Thread.sleep(1000);
            }
        }
    }

    /** A config for the first URL's host with these parameters (a JSON object's members). */
    void serve(String parameters) {
        config.configByHost.put("raw.githubusercontent.com", "{\"parameters\":{" + parameters + "}}");
    }

    /** The app's start; returns the home screen it shows. */
    HomeFragment start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no home screen");
    }

    /** The home screen's views. */
    static FragmentHomeBindingImpl views(HomeFragment home) {
        return (FragmentHomeBindingImpl) home.binding;
    }

    /**
     * The device's active network gains or loses the internet. Callbacks already registered hear it as Android tells
     * them (onAvailable / onLost), also what Android tells a callback registered while a network is up.
     */
    void network(boolean internet) {
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // What a Wi-Fi network with internet has, as a NetworkRequest asks for by default
        int[] has = internet ? new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED} : new int[0];
        for (int capability : has) {
            shadowOf(capabilities).addCapability(capability);
        }
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        idle();
    }

    /** Runs the main looper, its animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the remote config fetch to end, then lets the screen follow. */
    static void awaitFetch() throws InterruptedException {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        for (int i = 0; i < 300 && remoteConfig.fetchInProgress.get(); i++) {
            Thread.sleep(50);
        }
        assertFalse("fetch did not end", remoteConfig.fetchInProgress.get());
        idle();
    }

    void stop() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        config.stop();
    }
}
