/*
 * Exercises the preference store under Robolectric. setUp points the static
 * ContextProvider.context at the test application and registers ArgoPreferencesProvider under the
 * authority ArgoProviderContract reports, so KeyValueManager's resolver calls find a provider. One
 * test writes typed values through KeyValueManager and then reads the raw rows behind the
 * ContentResolver. Another switches to an unregistered authority and expects the failure. The rest
 * go through the singleton preference classes, checking defaults, round trips, case and range
 * rules, and a time-zone-based choice of connection profile.
 */
package com.torrara.argopref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.Profile;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.geo.GeoDevicePref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.argopref.provider.KeyValueManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * The preference store: typed values through ArgoPreferencesProvider, and the preference classes on top of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    /**
     * Set in setUp before each test, then handed to KeyValueManager and to the ContentResolver
     * queries.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static and shared: the preference singletons below take no context argument, and this
        // field is set before any of them is touched.
        ContextProvider.context = context;
        // Without this registration, queries to the contract's authority find no provider, which
        // is the failure missingProviderIsReported expects for an unregistered authority.
        Robolectric.buildContentProvider(ArgoPreferencesProvider.class).create(ArgoProviderContract.getAuthority());
    }

    @Test
    public void keyValueManagerStoresTypedValuesThroughTheProvider() {
        KeyValueManager store = new KeyValueManager(context);
        store.putInt("int", 42);
        // 1L << 40 is 1099511627776, above Integer.MAX_VALUE, so it only comes back whole if the
        // long path keeps all 64 bits.
        store.putLong("long", 1L << 40);
        store.putBoolean("bool", true);
        store.putFloat("float", 1.5f);
        store.putDouble("double", 2.25);
        store.putString("string", "text");
        store.putString("string", "replaced"); // upsert, not a second row

        assertEquals(42, store.getInt("int"));
        assertEquals(1L << 40, store.getLong("long"));
        assertTrue(store.getBoolean("bool"));
        assertEquals(1.5f, store.getFloat("float"), 0);
        assertEquals(2.25, store.getDouble("double"), 0);
        assertEquals("replaced", store.getString("string", null));
        // A key never written returns the supplied default: 7 here, and "fallback" on the next
        // line.
        assertEquals(7, store.getInt("missing", 7));
        assertEquals("fallback", store.getString("missing", "fallback"));

        // what lies behind the ContentResolver: one text row per key
        try (Cursor rows = context.getContentResolver().query(ArgoProviderContract.getContentUri(), null, null, null, null)) {
            // Six distinct keys were written (int, long, bool, float, double, string), and the
            // count stays at six even though string was put twice.
            assertEquals(6, rows.getCount());
        }
        // Appending the key to the content URI addresses that one key, and the projection asks
        // only for its value_data column.
        try (Cursor row = context.getContentResolver().query(Uri.withAppendedPath(ArgoProviderContract.getContentUri(), "int"),
                new String[]{"value_data"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The int 42 is kept as the text "42", so getInt has to parse it back.
            assertEquals("42", row.getString(0));
        }
    }

    @Test
    public void missingProviderIsReported() {
        // Saved first because ArgoProviderContract holds the authority statically for every
        // caller.
        String authority = ArgoProviderContract.getAuthority();
        try {
            ArgoProviderContract.setAuthority("com.torrara.argovpn.nowhere");
            // With no provider under the swapped authority, the first read is expected to throw
            // IllegalArgumentException rather than return a default.
            assertThrows(IllegalArgumentException.class, () -> new KeyValueManager(context).getInt("int"));
        } finally {
            // Restored in finally so a failing assertion doesn't leave the unreachable authority
            // in place for code that runs afterwards.
            ArgoProviderContract.setAuthority(authority);
        }
    }

    /**
     * Each preference class is reached through its getInstance singleton, and each value written
     * through a setter is read back through the matching getter.
     */
    @Test
    public void preferenceClassesKeepWhatIsSaved() {
        UserPref user = UserPref.getInstance();
        assertTrue(user.getBypassLan()); // defaults before anything is saved
        assertEquals(20, user.getProxyCallTimeout());
        assertEquals(ConnectionNetworkType.PUBLIC_NETWORK, user.getConnectionNetworkType());
        user.setBypassLan(false);
        user.setBridge("bridge-config");
        user.setConnectionNetworkType(ConnectionNetworkType.FALCON_NETWORK);
        user.setTunnelMode(TunnelMode.TUNNEL_EXCLUDE_APPS);
        user.saveTunnelAppList(Arrays.asList("a.b.c", "d.e.f"));
        // A one-element set and an empty set are both saved, so both round trips get checked.
        user.saveFirewallList(new HashSet<>(Collections.singletonList("1.2.3.4")));
        user.saveExcludeIpDomainList(new HashSet<>());
        ProxyInfo proxy = new ProxyInfo();
        proxy.setProxyType(ProxyType.PROXY_HTTP);
        proxy.setProxyAddress("proxy.example");
        proxy.setProxyPort(8080);
        user.setProxyInfo(proxy);
        assertFalse(user.getBypassLan());
        assertEquals("bridge-config", user.getBridge());
        assertEquals(ConnectionNetworkType.FALCON_NETWORK, user.getConnectionNetworkType());
        assertEquals(TunnelMode.TUNNEL_EXCLUDE_APPS, user.getTunnelMode());
        assertEquals(Arrays.asList("a.b.c", "d.e.f"), user.getTunnelAppList());
        assertEquals(Collections.singleton("1.2.3.4"), user.getFirewallList());
        // The empty set comes back as an empty collection, not null, since isEmpty is called on it
        // directly.
        assertTrue(user.getExcludeIpDomainList().isEmpty());
        // Fields are compared one by one, so the returned ProxyInfo needn't be the object that was
        // saved.
        assertEquals(proxy.getProxyAddress(), user.getProxyInfo().getProxyAddress());
        assertEquals(8080, user.getProxyInfo().getProxyPort());
        // Saving null clears the proxy, and the getter then returns null.
        user.setProxyInfo(null);
        assertNull(user.getProxyInfo());

        KylaPref kyla = KylaPref.getInstance();
        assertThrows(IllegalStateException.class, kyla::getVpnMtu); // nothing selected yet
        kyla.addKylaProfile(new KylaProfile.Builder().setProfileName("Work").setClientHelloProfile("chm106")
                .setUserAgentType(UserAgentType.KYLA_NONE).setMtu(1400).build());
        kyla.addKylaProfile(new KylaProfile.Builder().setProfileName("Odd").setClientHelloProfile("fx105").setMtu(1200).build());
        // The lowercase "work" still selects the profile saved as "Work", so name matching ignores
        // case. removeKylaProfile("odd") below relies on the same rule.
        kyla.setSelectedKylaProfileName("work");
        assertEquals("Work", kyla.getSelectedKylaProfile().getProfileName());
        // 1400 lies inside [1280, 1500] and is returned unchanged.
        assertEquals(1400, kyla.getVpnMtu());
        kyla.setSelectedKylaProfileName("Odd");
        // The Odd profile's 1200 is below 1280, so getVpnMtu gives 1500 instead.
        assertEquals(1500, kyla.getVpnMtu()); // out of [1280, 1500]
        kyla.removeKylaProfile("odd");
        assertFalse(kyla.isProfileExist("Odd"));
        // Only Work remains after the removal.
        assertEquals(1, kyla.getKylaProfiles().size());

        DnsPref dns = DnsPref.getInstance();
        // CLOUDFLARE is the VPN resolver before anything is saved.
        assertEquals(VpnDnsProvider.CLOUDFLARE, dns.getVpnDnsResolver());
        dns.setVpnDnsResolver(VpnDnsProvider.QUAD9);
        dns.setAppDnsResolver(AppDnsProvider.DOH_CLOUDFLARE);
        dns.saveAnyGuideConfig("guide");
        dns.saveAnyGuideConfig(""); // ignored
        assertEquals(VpnDnsProvider.QUAD9, dns.getVpnDnsResolver());
        assertEquals(AppDnsProvider.DOH_CLOUDFLARE, dns.getAppDnsResolver());
        // The empty save was dropped, so the earlier "guide" is still returned.
        assertEquals("guide", dns.getAnyGuideConfig());

        RemoteConfigPref remote = RemoteConfigPref.getInstance();
        // 50 is the default pool size. setDispatcherSettings(40, 10) then sets the pool and
        // per-host sizes, which read back as 40 and 10.
        assertEquals(50, remote.getOkHttpPoolSize());
        remote.setDispatcherSettings(40, 10);
        remote.setBridgeTemplate("{\"t\":1}");
        remote.setMinSupportedVersion(600);
        // Two profiles: ir carries a client hello and connection values, while global has only its
        // name.
        remote.saveConnectionProfiles("{\"profiles\":[{\"name\":\"ir\",\"default_client_hello\":\"chm106\","
                + "\"conn_values\":{\"t_pub\":[5,10,10,3],\"preferred_dns\":\"CF\"}},{\"name\":\"global\"}]}");
        // Each public server is a JSON string tagged with the profile it belongs to.
        remote.savePublicServers(new HashSet<>(Arrays.asList("{\"profile\":\"ir\",\"h\":1}", "{\"profile\":\"global\",\"h\":2}")));
        assertEquals(40, remote.getOkHttpPoolSize());
        assertEquals(10, remote.getOkHttpPerHostPoolSize());
        assertEquals("{\"t\":1}", remote.getBridgeTemplate());
        assertEquals(600, remote.getMinSupportedVersion());
        Profile ir = remote.getConnectionProfile("ir");
        assertEquals("chm106", ir.getDefaultClientHello());
        // Of t_pub [5,10,10,3], the fourth entry, 3, is what getPublicTimeout exposes as
        // latchTimeout.
        assertEquals(3, ir.getConnectionValues().getPublicTimeout().latchTimeout);
        assertEquals("CF", ir.getConnectionValues().getPreferredDns());
        // A name with no saved profile gives null rather than an exception.
        assertNull(remote.getConnectionProfile("xx"));
        // Only the server tagged "ir" is returned, and the one tagged global is left out.
        assertEquals(Collections.singletonList("{\"profile\":\"ir\",\"h\":1}"), remote.getPublicServers("ir"));

        AppPref app = AppPref.getInstance();
        // -1 is the saved app version before any save.
        assertEquals(-1, app.getSavedAppVersion());
        app.saveCurrentAppVersion(683);
        // A value beyond int range, so it must be kept as a long to come back equal.
        app.setLastLandingPageShownTime(1234567890123L);
        assertEquals(683, app.getSavedAppVersion());
        assertEquals(1234567890123L, app.getLastLandingPageShownTime());

        GeoDevicePref geo = GeoDevicePref.getInstance();
        // GLOBAL is the IP country before any save.
        assertEquals(Country.GLOBAL, geo.getIpCountry());
        geo.setIpCountry(Country.IRAN);
        assertEquals(Country.IRAN, geo.getIpCountry());
    }

    /**
     * The no-argument getConnectionProfile picks the ir profile when the default time zone is
     * Asia/Tehran, even with the IP country set to GLOBAL.
     */
    @Test
    public void tehranTimeZonePicksTheIranianConnectionProfile() {
        // The default zone is JVM-wide, so it is saved here and restored in finally for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
            RemoteConfigPref remote = RemoteConfigPref.getInstance();
            remote.saveConnectionProfiles("{\"profiles\":[{\"name\":\"ir\",\"default_client_hello\":\"chm106\"},"
                    + "{\"name\":\"global\",\"default_client_hello\":\"fx105\"}]}");
            // Setting GLOBAL leaves the time zone as the only input that can point to the ir
            // profile.
            GeoDevicePref.getInstance().setIpCountry(Country.GLOBAL);

            // chm106 belongs to ir, while the global profile would give fx105.
            assertEquals("chm106", remote.getConnectionProfile().getDefaultClientHello());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
