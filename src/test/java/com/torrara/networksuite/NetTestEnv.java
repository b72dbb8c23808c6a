package com.torrara.networksuite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.standin.LocalTls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * What the app's start gives the libraries: the Context, the preferences provider, a connected
 * network, the test trust.
 */
public final class NetTestEnv {
    private NetTestEnv() {
    }

    public static Application setUp() {
        LocalTls.install();
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.context = app;
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        // Robolectric's default active network lacks the internet capability a connected device has
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        return app;
    }

    /** The internal resolver's static records, stored the way the app stores them (base 22). */
    public static void saveInternalRecords(String recordsJson) {
        DnsPref.getInstance().saveArgoDnsRecords(
                new BigInteger(1, recordsJson.getBytes(StandardCharsets.UTF_8)).toString(22));
    }
}
