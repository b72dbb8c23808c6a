/*
 * Wraps the base context in the saved locale, then in onCreate sets up state for the whole
 * process: the shared context, font interception, logger config, provider authority and Snowbase
 * settings. After that come version migrations and first-run defaults. onCreate returns early in
 * the state process, so none of this runs there. The saved app version is compared with the
 * built-in 683. An existing install below 683 gets migrations chosen by version range. A first run
 * stores 683 and applies default settings. Both paths hand some of their work to single-thread
 * executors.
 */
package com.torrara.argovpn.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.migration.AppSettingsMigration;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.argovpn.BuildVars;
import com.torrara.argovpn.R;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.locale.LocaleManager;
import com.torrara.argovpn.utility.SecurityProviderInstaller;
import com.torrara.snowbase.Snowbase;
import com.torrara.snowbase.SnowbaseSettings;
import com.torrara.snowbase.baseline.SnowbaseDefaultSettings;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationLoader extends Application {

    /**
     * Static, so the built ViewPump stays reachable. It is reassigned each time initCalligraphy
     * runs.
     */
    public static ViewPump viewPump;

    /**
     * Besides the font setup, this also installs the logger config, the provider authority and the
     * Snowbase settings. onCreate calls it after the security provider install.
     */
    public final void initCalligraphy() {
        Locale locale = LocaleManager.getLocale(this);
        Logger.verbose("ApplicationLoader", "Setting up Calligraphy for locale: " + locale.getLanguage(), null);
        final ViewPump.Builder builder = ViewPump.builder();

        // Check if the locale is Persian
        if (Language.PERSIAN.getCode().equals(locale.getLanguage())) {
            // Only Persian gets a global default font. Every locale keeps the fontPath attribute,
            // so individual views can still override their font.
            final CalligraphyConfig config = new CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/vazir_regular.ttf") // Global font for Persian
                    .setFontAttrId(R.attr.fontPath) // Attribute for custom font overrides
                    .build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
        } else {
            // No default font path for other languages
            final CalligraphyConfig defaultConfig = new CalligraphyConfig.Builder()
                    .setFontAttrId(R.attr.fontPath) // Attribute for custom font overrides
                    .build();
            builder.addInterceptor(new CalligraphyInterceptor(defaultConfig));
        }

        viewPump = builder.build();
        // The global instance that ViewPumpContextWrapper.wrap(Context) uses.
        ViewPump.init(viewPump);

        // Library initializations
        Logger.config = BuildVars.loggerConfig;
        ArgoProviderContract.setAuthority("com.torrara.argovpn.preferences.provider");

        // The options are applied in this order and then built. The result replaces the settings
        // field on the Snowbase singleton.
        final SnowbaseSettings.Builder builder2 = new SnowbaseSettings.Builder();
        synchronized (builder2) {
            builder2.enableCache();
        }
        builder2.useSingleRetry();
        builder2.setShortTimeout();
        builder2.enableLongWatchdog();
        builder2.applyBaseOptions();
        final SnowbaseSettings settings = builder2.build();
        Snowbase.getInstance().settings = settings;
    }

    @Override
    public final void attachBaseContext(Context base) {
        // The language is read from the raw base context before attaching. updateContext returns a
        // context that carries it, so the application's resources resolve in that locale.
        Language language = LocaleManager.getCurrentLanguage(base);
        Logger.verbose("ApplicationLoader", "--- Application: attachBaseContext(), Locale: " + language.getCode() + " ---", null);
        // Wrap the base context with the selected locale.
        super.attachBaseContext(LocaleManager.updateContext(base, language));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Logger.verbose("ApplicationLoader", "--- Application: onConfigurationChanged() ---", null);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Initializes the application. This method runs on every app startup.
     * It skips the startup logic when running in the state service process.
     */
    @Override
    public final void onCreate() {
        Logger.verbose("ApplicationLoader", "--- Application: onCreate() ---", null);

        Context applicationContext = getApplicationContext();
        // Double-checked under the ContextProvider class lock: only the first caller sets the
        // shared context, and later calls keep the existing value.
        if (ContextProvider.context == null) {
            synchronized (ContextProvider.class) {
                if (ContextProvider.context == null) {
                    ContextProvider.context = applicationContext.getApplicationContext();
                }
            }
        }

        // The current process is found by matching its pid and name. If the manager or the process
        // list is null, the check is skipped and full initialization runs.
        final int pid = android.os.Process.myPid();
        final ActivityManager manager = (ActivityManager) ContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses() may return null (documented; Robolectric does after its first test).
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid && "com.torrara.argovpn:ArgoStateProcess".equals(processInfo.processName)) {
                    // If this is the service process, we do nothing.
                    Logger.verbose("ApplicationLoader", "StateManagerService process detected, skipping initialization.", null);
                    return;
                }
            }
        }

        SecurityProviderInstaller.install(this);
        initCalligraphy();

        AppUtils appUtils = AppUtils.LazyHolder.instance;
        AppPref appPref = appUtils.appPref;
        // A saved version of -1 marks a first run. If AppSettingsMigration reports a 2.x version,
        // the run becomes an upgrade and that version is used as savedAppVersion.
        int savedAppVersion = appPref.getSavedAppVersion();
        boolean firstRun = savedAppVersion == -1;
        appUtils.isFirstRun = firstRun;
        if (firstRun) {
            Integer version2AppVersion = AppSettingsMigration.getVersion2AppVersion();
            if (version2AppVersion != null) {
                appUtils.isFirstRun = false;
                savedAppVersion = version2AppVersion;
                Logger.debug("AppUtils", "Upgrading from version 2.x has been detected!", null);
            }
        }
        Logger.debug("AppUtils", "Previous Version: " + savedAppVersion + ", Current Version: 683", null);
        Logger.debug("AppUtils", "isFirstRun: " + appUtils.isFirstRun, null);

        // Upgrade from an older version
        if (savedAppVersion < 683 && !appUtils.isFirstRun) {
            Logger.debug("AppUtils", "Called: onAppUpgrade [" + savedAppVersion + " -> 683]", null);
            // The new version is saved before the migrations run. On the next launch
            // savedAppVersion is 683, so a migration that failed here is only logged and is not
            // attempted again.
            appPref.saveCurrentAppVersion(683);
            RemoteConfigPref.getInstance().setRemoteConfigCacheTime(0L);
            if (savedAppVersion <= 578) {
                try {
                    Logger.debug("AppUtils", "Migrating from version 2.x into 3.x ...", null);
                    AppSettingsMigration.migrateVersion2xSettings();
                    // Task 0 runs on a background thread. shutdown lets it finish without
                    // accepting more work, and onCreate does not wait for it.
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.execute(new SettingsInitTask(0));
                    service.shutdown();
                } catch (Exception e) {
                    Logger.error("AppUtils", "Failed to complete version 2.x migration process.", e);
                }
            }
            if (savedAppVersion >= 665 && savedAppVersion <= 675) {
                try {
                    Logger.debug("AppUtils",
                            "Applying DNS fix: resetting connection profiles for Iran (migrating from blocked DNS)",
                            null);
                    // Failures while saving the profiles are caught and logged by the inner
                    // handler under the SNOWBASE area. The outer handler covers anything else in
                    // this block.
                    LogArea area = LogArea.SNOWBASE;
                    try {
                        RemoteConfigPref.getInstance()
                                .saveConnectionProfiles((String) SnowbaseDefaultSettings.defaultSettings().get("profiles"));
                        Logger.verboseForArea(area, "Snowbase",
                                "Connection profiles reset to default values successfully - DNS and timeout settings updated",
                                null);
                    } catch (Exception e) {
                        Logger.errorForArea(area, "Snowbase",
                                "Failed to reset connection profiles to default settings - users may experience connectivity issues",
                                e);
                    }
                } catch (Exception e) {
                    Logger.error("AppUtils", "Failed to reset connection profiles for DNS migration", e);
                }
            }
            if (savedAppVersion >= 665 && savedAppVersion <= 676) {
                try {
                    Logger.debug("AppUtils", "Applying Shadowsocks encryption method fix...", null);
                    ProxyInfo proxyInfo = UserPref.getInstance().getProxyInfo();
                    // Only a Shadowsocks proxy is changed, and its method is set to AES_256_GCM
                    // whatever it was before.
                    if (proxyInfo != null && proxyInfo.getProxyType() == ProxyType.PROXY_SHADOWSOCKS) {
                        proxyInfo.setShadowsocksMethod(ShadowsocksEncryptionMethod.AES_256_GCM);
                        UserPref.getInstance().setProxyInfo(proxyInfo);
                        Logger.verbose("AppUtils", "Shadowsocks proxy fixed: " + proxyInfo.serialize(), null);
                    } else {
                        Logger.verbose("AppUtils", "Skipping Shadowsocks encryption method fix.", null);
                    }
                } catch (Exception e) {
                    Logger.error("AppUtils", "Failed to fix Shadowsocks encryption method", e);
                }
            }
        }
        // A first run skips the upgrade block, so the current version is stored here instead.
        if (appUtils.isFirstRun) {
            appPref.saveCurrentAppVersion(683);
        }
        appUtils.initialized.set(true);

        // This reads the same singleton as above, and initialized was set just before, so the
        // check passes on this path.
        AppUtils instance = AppUtils.LazyHolder.instance;
        if (!instance.initialized.get()) {
            throw new IllegalStateException("isFirstRun() called before initialize() was invoked.");
        }
        // On a first run, defaults are written synchronously first, then task 1 runs in the
        // background without onCreate waiting.
        if (instance.isFirstRun) {
            SettingsInitializer.applyDefaultSettings();
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.execute(new SettingsInitTask(1));
            service.shutdown();
        }

        // Vector compat is enabled before super.onCreate, on every full startup.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate();
    }

}
