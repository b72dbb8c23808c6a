/*
 * Prepares process-wide state before other app code runs. The base context is wrapped in a locale
 * taken from saved preferences. On API 18 and lower, the platform random generator is seeded and a
 * Linux PRNG provider is forced in as the default SecureRandom source. The context, package name
 * and main-thread handler are then published in static fields. Stored settings are loaded into
 * AppSettings once under its lock, and settings written by older app versions are migrated before
 * the current version number is stored.
 */
package com.torrara.argovpn;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import flags.AppFlags;

import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.LocaleHelper;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import prefs.PreferenceStore;

import settings.SettingsStore;
import settings.StoreException;

import common.Setting;

import prng.SecureRandomSeeder;

public class ApplicationLoader extends Application {
    /**
     * Set in onCreate and declared volatile, so other threads that read it after startup see the
     * handler bound to the main looper.
     */
    public static volatile Handler mainHandler = null;

    public static Context appContext;
    public static String packageName;
    public static int legacyVersion = 6;

    @Override
    public final void attachBaseContext(Context base) {
        LocaleHelper.PreferenceSource prefSource = new LocaleHelper.PreferenceSource(base);
        SettingsStore<Setting> store = new PreferenceStore(prefSource);
        // A saved language other than en or fa falls back to en. This value is kept only when
        // reading currentLocale from the store throws; otherwise the stored value replaces it.
        String localeCode = LocaleHelper.getSavedLanguage();
        if (!localeCode.equals("en") && !localeCode.equals("fa")) { localeCode = "en"; }
        try {
            localeCode = store.getString("currentLocale");
        } catch (StoreException ignored) {}
        super.attachBaseContext(LocaleHelper.createLocalizedContext(base, localeCode));
    }

    @Override
    public final void onCreate() {
        // Reading the field makes sure SecureRandomSeeder is initialized
        byte[] seedBytes = SecureRandomSeeder.seedBytes;
        int sdk = Build.VERSION.SDK_INT;
        // Seed the OpenSSL PRNG from /dev/urandom on old Android versions
        if (sdk <= 18) {
            try {
                Class.forName("org.apache.harmony.xnet.provider.jsse.NativeCrypto").getMethod("RAND_seed", byte[].class)
                        .invoke(null, new Object[]{SecureRandomSeeder.generateSeed()});
                // RAND_load_file must report exactly 1024 bytes read. Any other count, or any
                // reflection failure, becomes a SecurityException, so startup fails.
                int bytesRead = (Integer) Class.forName("org.apache.harmony.xnet.provider.jsse.NativeCrypto")
                        .getMethod("RAND_load_file", String.class, long.class).invoke(null, "/dev/urandom", 1024);
                if (bytesRead != 1024) {
                    throw new IOException("Unexpected number of bytes read from Linux PRNG: " + bytesRead);
                }
            } catch (Exception e) {
                throw new SecurityException("Failed to seed OpenSSL PRNG", e);
            }
        }
        // Install the Linux PRNG provider as the default SecureRandom implementation
        if (sdk <= 18) {
            // The Linux provider is inserted at position 1 only when it is not already the first
            // SHA1PRNG provider, so it is not added twice.
            Provider[] providers = Security.getProviders("SecureRandom.SHA1PRNG");
            if (providers == null || providers.length < 1
                    || !SecureRandomSeeder.LinuxPrngProvider.class.equals(providers[0].getClass())) {
                Security.insertProviderAt(new SecureRandomSeeder.LinuxPrngProvider(), 1);
            }
            Class<SecureRandomSeeder.LinuxPrngProvider> providerClass = SecureRandomSeeder.LinuxPrngProvider.class;
            // Both a default new SecureRandom() and an explicit SHA1PRNG request are checked to
            // come from the Linux provider, and either mismatch throws.
            SecureRandom random = new SecureRandom();
            if (!providerClass.equals(random.getProvider().getClass())) {
                throw new SecurityException("new SecureRandom() backed by wrong Provider: "
                        + String.valueOf(random.getProvider().getClass()));
            }
            SecureRandom instance;
            try {
                instance = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                throw new SecurityException("SHA1PRNG not available", e);
            }
            if (!SecureRandomSeeder.LinuxPrngProvider.class.equals(instance.getProvider().getClass())) {
                throw new SecurityException("SecureRandom.getInstance(\"SHA1PRNG\") backed by wrong Provider: "
                        + String.valueOf(instance.getProvider().getClass()));
            }
        }
        super.onCreate();

        appContext = getApplicationContext();
        packageName = appContext.getPackageName();
        mainHandler = new Handler(appContext.getMainLooper());

        // Load the stored settings once
        synchronized (AppSettings.lock) {
            // The initialized flag is checked and set under AppSettings.lock, so this load runs
            // once per process even if another thread reaches the block. Each key that fails to
            // read keeps its fallback, an empty string for the bridge, server and template.
            if (!AppSettings.initialized) {
                String bridge = "";
                try {
                    bridge = AppSettings.store.getString("argoBridge");
                } catch (StoreException ignored) {}
                AppSettings.bridge = bridge;
                // A stored null bridge is saved as an empty string instead.
                if (bridge == null) {
                    AppSettings.bridge = "";
                }
                AppSettings.loadPreferences();
                String server = "";
                try {
                    server = AppSettings.store.getString("falconServer");
                } catch (StoreException ignored) {}
                AppSettings.falconServer = server;
                server.equals("");
                AppSettings.loadServerPreferences();
                AppSettings.loadNetworkPreferences();
                if (!AppSettings.initialized) {
                    String template = "";
                    try {
                        template = AppSettings.store.getString("falconTemplate");
                    } catch (StoreException ignored) {}
                    AppSettings.falconTemplate = template;
                }
                if (!AppSettings.initialized) {
                    AppSettings.minVerSupported = AppSettings.store.getInt(1, "minVerSupported");
                }
                AppSettings.loadAppPreferences();
                AppSettings.loadExtraPreferences();
                AppSettings.initialized = true;
            }
        }

        SettingsStore store = AppSettings.store;
        // A value of -1 means no stored version and marks a first install, which skips every
        // migration below.
        int appVer = store.getInt(-1, "appVer");

        if (appVer == -1) {
            AppFlags.firstInstall = true;
        }

        // Values of 2990 and above are divided by 10 before comparison. For example, a stored 5760
        // becomes 576, and a stored 3090 becomes 309, which is past the 308 cutoff below.
        if (appVer >= 2990) {
            appVer = appVer / 10;
        }

        // Migrate settings stored by older versions
        if (appVer < 576 && !AppFlags.firstInstall) {
            AppSettings.setLastRun(0);
            String dnsp = AppSettings.getDnsProvider();
            if (appVer <= 308) {
                if (dnsp.equals("CF") || dnsp.equals("PowerDNS")) {
                    store.putString("appDnsServer", "PREFERRED");
                }
            }
            if (appVer <= 573) {
                String dnsServer = "CF";
                try {
                    dnsServer = store.getString("dnsServer");
                } catch (StoreException ignored) {}
                if (dnsServer.equals("CF1")) {
                    store.putString("dnsServer", "CF");
                }
            }
        }

        // Writing 576 for new and existing installs alike means the migrations above do not run
        // again on the next start.
        store.putInt(576, "appVer");
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
    }
}
