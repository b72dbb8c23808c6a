/*
 * Plays app upgrades under Robolectric: each test writes the stored state of an older version,
 * calls ApplicationLoader.onCreate again as the next start, and checks the migrated preferences
 * and a saved app version of 683. A 2.x install is a saved version of -1 plus a Tray SQLite table
 * in tray.db; a 3.x install is a saved version number with a connection profile list and a
 * Shadowsocks proxy. The Kyla profile is written on a worker, so the tests poll KylaPref until the
 * expected profile is selected.
 */
package com.torrara.argovpn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.application.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start after an upgrade: settings of an older version are stored, then ApplicationLoader starts again (as the
 * updated app's new process does) and runs the migrations the code holds for that version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeStartTest {

    /**
     * Calling onCreate on the existing application object runs its start-up work again in the same
     * process, with the preferences the test wrote still in place.
     */
    private static void nextStart() {
        ((ApplicationLoader) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** The Kyla profile is written on a worker thread. */
    private static KylaProfile awaitSelectedKyla(String name) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts, so a profile that never
        // appears fails with both names shown instead of hanging.
        KylaPref kyla = KylaPref.getInstance();
        for (int i = 0; i < 200 && !name.equals(kyla.getSelectedKylaProfileName()); i++) {
            Thread.sleep(50);
        }
        assertEquals(name, kyla.getSelectedKylaProfileName());
        return kyla.getSelectedKylaProfile();
    }

    /** What a 2.x install leaves: no current version saved, and its Tray store with these keys and values. */
    private static void version2Install(String... keysAndValues) {
        AppPref.getInstance().saveCurrentAppVersion(-1);
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs creates the databases folder, which must exist before openOrCreateDatabase can
        // create the file.
        app.getDatabasePath("tray.db").getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("tray.db"), null)) {
            // MODULE and KEY are unique together, so a key repeated within one call is rejected by
            // insert and only its first row stays.
            db.execSQL("CREATE TABLE TrayPreferences (_id INTEGER PRIMARY KEY AUTOINCREMENT, KEY TEXT NOT NULL, VALUE TEXT, "
                    + "MODULE TEXT, CREATED INT, UPDATED INT, MIGRATED_KEY TEXT, UNIQUE (MODULE, KEY))");
            // The arguments are read as key and value pairs; an odd count makes keysAndValues[i +
            // 1] throw.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                ContentValues row = new ContentValues();
                row.put("KEY", keysAndValues[i]);
                row.put("VALUE", keysAndValues[i + 1]);
                // Every row is stored under the app's package name as its module.
                row.put("MODULE", app.getPackageName());
                db.insert("TrayPreferences", null, row);
            }
        }
    }

    /** A sandbox of its own (instrumentedPackages), so the 2.x store reader is built on this test's files. */
    @Test
    @Config(instrumentedPackages = "com.torrara.argopref.migration")
    public void version2SettingsAreCarriedOverWithTheirKylaProfile() throws Exception {
        // Waits until the first start's default profile is selected before the 2.x store is
        // written.
        awaitSelectedKyla("Default Kyla");
        version2Install("appVer", "578", "argoBridge", "bridge-v2", "falconServer", "falcon.example", "dnsServer", "Quad9",
                "uaHeader", "None", "clientHello", "Google Chrome 106", "tunnelMTU", "1400");
        // A nonzero cache time set before the upgrade, which must read 0 afterwards.
        RemoteConfigPref.getInstance().setRemoteConfigCacheTime(12345L);

        nextStart();

        assertEquals(683, AppPref.getInstance().getSavedAppVersion());
        assertEquals(0L, RemoteConfigPref.getInstance().getRemoteConfigCacheTime());
        assertEquals("bridge-v2", UserPref.getInstance().getBridge());
        assertEquals("falcon.example", UserPref.getInstance().getFalconDomain());
        // The stored name Quad9 comes back as the QUAD9 provider.
        assertEquals(VpnDnsProvider.QUAD9, DnsPref.getInstance().getVpnDnsResolver());
        KylaProfile imported = awaitSelectedKyla("Imported v2 Kyla Profile");
        assertEquals(1400, imported.getMtu());
        // The store's Google Chrome 106 is read as the profile name chm106.
        assertEquals("chm106", imported.getClientHelloProfile());
        // the 2.x store had no cipher suites or extensions: random ones are filled in
        assertNotNull(imported.getCipherSuiteList());
        assertTrue(imported.getSerializedExtensions().startsWith("["));
    }

    /** Another sandbox of its own: a 2.x store without the ClientHello, so its Kyla profile can't be carried over. */
    @Test
    @Config(instrumentedPackages = "com.torrara.argopref.migration.v2.transformer")
    public void version2KylaProfileThatCannotBeReadGivesARandomDefault() throws Exception {
        awaitSelectedKyla("Default Kyla");
        // With the default profile removed, one can only reappear through the start that follows.
        KylaPref.getInstance().removeKylaProfile("Default Kyla");
        // The store has neither a clientHello nor a tunnelMTU key.
        version2Install("appVer", "570", "argoBridge", "bridge-v2", "uaHeader", "None");

        nextStart();

        assertEquals("bridge-v2", UserPref.getInstance().getBridge());
        KylaPref kyla = KylaPref.getInstance();
        // Waits up to about ten seconds for a profile named Default Kyla to be written again.
        for (int i = 0; i < 200 && !kyla.isProfileExist("Default Kyla"); i++) {
            Thread.sleep(50);
        }
        // The store held no tunnelMTU, and the selected default has an MTU of 1500.
        assertEquals(1500, awaitSelectedKyla("Default Kyla").getMtu());
        assertFalse(kyla.isProfileExist("Imported v2 Kyla Profile"));
    }

    @Test
    public void version3UpgradesResetProfilesUpTo675AndFixShadowsocksUpTo676() throws Exception {
        RemoteConfigPref remoteConfig = RemoteConfigPref.getInstance();
        UserPref user = UserPref.getInstance();
        // Two stored versions: 670 is at most 675, so its profiles are reset and the global
        // profile returns with chm100; 676 is above 675, so the empty list stays and global is
        // null. Both are at most 676, so both get the Shadowsocks change.
        for (int version : new int[] {670, 676}) {
            // The profile list and the proxy are set again on each pass, because the previous pass
            // migrated them.
            remoteConfig.saveConnectionProfiles("{\"profiles\":[]}");
            ProxyInfo proxy = new ProxyInfo(ProxyType.PROXY_SHADOWSOCKS, "ss.example", 8388, null, "secret");
            proxy.setShadowsocksMethod(ShadowsocksEncryptionMethod.CHACHA20_IETF_POLY1305);
            user.setProxyInfo(proxy);
            // The version is saved last, so the next start reads it as the version to upgrade
            // from.
            AppPref.getInstance().saveCurrentAppVersion(version);

            nextStart();

            assertEquals(683, AppPref.getInstance().getSavedAppVersion());
            // CHACHA20_IETF_POLY1305 is replaced by AES_256_GCM, and the address is kept.
            assertEquals(ShadowsocksEncryptionMethod.AES_256_GCM, user.getProxyInfo().getShadowsocksMethod());
            assertEquals("ss.example", user.getProxyInfo().getProxyAddress());
            if (version == 670) {
                assertEquals("chm100", remoteConfig.getConnectionProfile("global").getDefaultClientHello());
            } else {
                assertNull(remoteConfig.getConnectionProfile("global"));
            }
        }
    }
}
