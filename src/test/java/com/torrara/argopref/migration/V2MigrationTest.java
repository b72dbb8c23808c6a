/*
 * Builds a 2.x-style SQLite store by hand and checks what AppSettingsMigration reads from it and
 * carries over. The app version is read once before the database exists, which must give null, and
 * again after the rows are written. Each row goes in through put under the app's package as
 * module, with list and record values encoded by blob. migrateVersion2xSettings then fills
 * UserPref and DnsPref, and getVersion2xKylaProfile builds a KylaProfile from the same rows.
 */
package com.torrara.argopref.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The 2.x settings, read through V2Preferences from a Tray store (databases/tray.db) and carried into the
 * current preferences. instrumentedPackages gives this class a sandbox of its own, so the V2Preferences
 * singleton is built here, on this test's files, and not by an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.torrara.argopref.migration.v2")
public class V2MigrationTest {

    /** The 2.x binary layout: int32 little-endian, strings with a 1- or 4-byte length header, padded to 4. */
    private static String blob(Object... items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object item : items) {
            if (item instanceof Integer) {
                // Each Integer becomes four little-endian bytes, the form counts and numeric
                // fields take in the layout.
                out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) item).array());
            } else {
                byte[] data = ((String) item).getBytes(StandardCharsets.UTF_8);
                // Lengths under 254 fit the one-byte header, and lengths of 254 or more take the
                // four-byte form.
                int header = data.length < 254 ? 1 : 4;
                if (header == 1) {
                    out.write(data.length);
                } else {
                    // 254 marks the long form. The next three bytes hold the length low byte
                    // first, and write keeps only the low 8 bits of each shift, so the 308-byte
                    // domain gets 254, 0x34, 0x01, 0x00.
                    out.write(254);
                    out.write(data.length);
                    out.write(data.length >> 8);
                    out.write(data.length >> 16);
                }
                out.writeBytes(data);
                // Pads header plus data to a multiple of 4. For "c.d.e", 1 + 5 = 6 leaves
                // remainder 2, so i runs over 2 and 3 and two zeros follow. A remainder of 0 adds
                // nothing.
                for (int i = (header + data.length) % 4; i != 0 && i < 4; i++) out.write(0);
            }
        }
        // NO_WRAP keeps the Base64 on one line, so the blob goes into the VALUE text column as is.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes one row keyed by MODULE and KEY, which the table holds unique together. The
     * timestamps are set to 0.
     */
    private static void put(SQLiteDatabase db, String module, String key, String value) {
        ContentValues row = new ContentValues();
        row.put("KEY", key);
        row.put("VALUE", value);
        row.put("MODULE", module);
        row.put("CREATED", 0);
        row.put("UPDATED", 0);
        db.insert("TrayPreferences", null, row);
    }

    @Test
    public void version2SettingsAreMigrated() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ContextProvider.context = context;
        // Registered so the preference classes read below have a provider, as in PreferencesTest.
        Robolectric.buildContentProvider(ArgoPreferencesProvider.class).create(ArgoProviderContract.getAuthority());

        // no 2.x store: nothing to read, nothing fails
        assertNull(AppSettingsMigration.getVersion2AppVersion());

        // 300 x's plus .example is 308 bytes, above the 253 that a one-byte header allows.
        String longDomain = "x".repeat(300) + ".example"; // takes the 4-byte length header
        String pkg = context.getPackageName();
        // The databases folder is created first so openOrCreateDatabase has a directory to put
        // tray.db in.
        context.getDatabasePath("tray.db").getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tray.db"), null)) {
            db.execSQL("CREATE TABLE TrayPreferences (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT NOT NULL, VALUE TEXT, "
                    + "MODULE TEXT, CREATED INT, UPDATED INT, MIGRATED_KEY TEXT, UNIQUE (MODULE, KEY))");
            // Same key under another module. The 578 asserted below shows that only the app's own
            // module is read.
            put(db, "some.other.module", "appVer", "1");
            put(db, pkg, "appVer", "578");
            put(db, pkg, "argoBridge", "bridge-v2");
            put(db, pkg, "bypassLAN", "false");
            put(db, pkg, "connTimeout", "25");
            put(db, pkg, "appDnsServer", "CF");
            put(db, pkg, "dnsServer", "Quad9");
            // tunnelMode and networkType are both stored as "1", and the assertions map them to
            // TUNNEL_INCLUDE_APPS and BRIDGE_NETWORK.
            put(db, pkg, "tunnelMode", "1");
            put(db, pkg, "networkType", "1");
            put(db, pkg, "useProxy", "true");
            // A count of 2, then two strings. Each seven-byte address plus its header makes 8
            // bytes, so no padding is added.
            put(db, pkg, "firewallList", blob(2, "1.1.1.1", "8.8.8.8"));
            put(db, pkg, "excludeIpDomain", blob(1, longDomain));
            // Three strings of 3, 5 and 1 bytes. With headers they take 4, 6 and 2 bytes, so
            // "c.d.e" and "f" each get two zero bytes.
            put(db, pkg, "tunnelAppList", blob(3, "a.b", "c.d.e", "f"));
            // A leading int32, then the fields in the order the assertions read them back:
            // address, port as int32, username, password and method name.
            put(db, pkg, "proxyInfo", blob(134, "ss.example", 8388, "user", "pass", "aes-256-gcm"));
            put(db, pkg, "uaHeader", "None");
            put(db, pkg, "clientHello", "Google Chrome 106");
            put(db, pkg, "tunnelMTU", "1400");
            // Three int32 values after the count, read back as the cipher suite list.
            put(db, pkg, "cipherSuites", blob(3, 4865, 4866, 4867));
            put(db, pkg, "utlsExtensions", blob(2, "SNI", "ALPN"));
        }

        // Returned as an Integer parsed from the stored text "578".
        assertEquals(Integer.valueOf(578), AppSettingsMigration.getVersion2AppVersion());

        AppSettingsMigration.migrateVersion2xSettings();

        UserPref user = UserPref.getInstance();
        assertEquals("bridge-v2", user.getBridge());
        assertFalse(user.getBypassLan());
        // 25 comes from the 2.x connTimeout row.
        assertEquals(25, user.getProxyCallTimeout());
        assertEquals(15, user.getProxyTestTimeout()); // not in the 2.x store: default kept
        assertEquals(TunnelMode.TUNNEL_INCLUDE_APPS, user.getTunnelMode());
        assertEquals(ConnectionNetworkType.BRIDGE_NETWORK, user.getConnectionNetworkType());
        assertEquals(new HashSet<>(Arrays.asList("1.1.1.1", "8.8.8.8")), user.getFirewallList());
        // The 308-byte domain comes through the four-byte-header path intact.
        assertEquals(new HashSet<>(Arrays.asList(longDomain)), user.getExcludeIpDomainList());
        assertEquals(Arrays.asList("a.b", "c.d.e", "f"), user.getTunnelAppList());
        ProxyInfo proxy = user.getProxyInfo();
        assertEquals(ProxyType.PROXY_SHADOWSOCKS, proxy.getProxyType());
        assertEquals("ss.example", proxy.getProxyAddress());
        assertEquals(8388, proxy.getProxyPort());
        assertEquals("user", proxy.getUsername());
        assertEquals("pass", proxy.getPassword());
        assertEquals(ShadowsocksEncryptionMethod.AES_256_GCM, proxy.getShadowsocksMethod());
        assertEquals(AppDnsProvider.DOH_CLOUDFLARE, DnsPref.getInstance().getAppDnsResolver());
        assertEquals(VpnDnsProvider.QUAD9, DnsPref.getInstance().getVpnDnsResolver());

        // Read from the uaHeader, clientHello, tunnelMTU, cipherSuites and utlsExtensions rows.
        KylaProfile kyla = AppSettingsMigration.getVersion2xKylaProfile();
        assertEquals(UserAgentType.KYLA_NONE, kyla.getUserAgentType());
        // The stored clientHello text is mapped to the short id chm106.
        assertEquals("chm106", kyla.getClientHelloProfile());
        assertEquals(1400, kyla.getMtu());
        assertEquals(Arrays.asList(4865, 4866, 4867), kyla.getCipherSuiteList());
        // The two extension names come back serialized as a JSON array.
        assertEquals("[\"SNI\",\"ALPN\"]", kyla.getSerializedExtensions());
    }
}
