package com.torrara.networksuite;

import android.app.Application;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.standin.LocalTls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/** What the app's start gives the libraries: the Context, the preferences provider, the test trust. */
public final class NetTestEnv {
    private NetTestEnv() {
    }

    public static Application setUp() {
        LocalTls.install();
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.context = app;
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        return app;
    }

    /** The internal resolver's static records, stored the way the app stores them (base 22). */
    public static void saveInternalRecords(String recordsJson) {
        DnsPref.getInstance().saveArgoDnsRecords(
                new BigInteger(1, recordsJson.getBytes(StandardCharsets.UTF_8)).toString(22));
    }
}
