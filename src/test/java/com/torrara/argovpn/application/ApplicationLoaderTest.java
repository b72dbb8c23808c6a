/*
 * Checks the global state ApplicationLoader leaves after Robolectric starts it from the manifest:
 * the logger config, the ViewPump instance, the provider authority, the Snowbase settings, the
 * saved app version and a falcon template. The default Kyla profile appears later on another
 * thread, so the test polls for it before checking the selected profile.
 */
package com.torrara.argovpn.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.argovpn.BuildVars;
import com.torrara.snowbase.Snowbase;
import com.torrara.snowbase.SnowbaseSettings;

import io.github.inflationx.viewpump.ViewPump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fresh install: Robolectric starts ApplicationLoader from the manifest, which sees a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderTest {

    @Test
    public void firstRunSavesVersionWritesDefaultsAndBuildsDefaultKyla() throws Exception {
        assertSame(BuildVars.loggerConfig, Logger.config);
        assertSame(ApplicationLoader.viewPump, ViewPump.get());
        assertEquals("com.torrara.argovpn.preferences.provider", ArgoProviderContract.getAuthority());
        SnowbaseSettings snowbase = Snowbase.getInstance().settings;
        assertEquals(5, snowbase.timeoutSeconds);
        assertEquals(10, snowbase.watchdogTimeout);
        assertTrue(snowbase.cacheEnabled);
        // 683 is the version the first run saves, in place of the -1 an empty store reports.
        assertEquals(683, AppPref.getInstance().getSavedAppVersion());
        assertNotNull(RemoteConfigPref.getInstance().getFalconTemplate());

        // SettingsInitTask(1) runs on its own thread.
        KylaPref kylaPref = KylaPref.getInstance();
        // Polls every 50 ms for up to 10 seconds. If no profile name appears in time, the loop
        // exits and the assertion below fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (kylaPref.getSelectedKylaProfileName() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("Default Kyla", kylaPref.getSelectedKylaProfile().getProfileName());
        assertEquals(1500, kylaPref.getVpnMtu());
    }
}
