/*
 * Checks under Robolectric that the language code stored in the LanguagePreferences shared
 * preferences is what LocaleManager reports and applies: before anything is stored it reads as
 * English, and once "fa" is committed the code, the Language value, the locale and a context built
 * by updateContext all follow it, with right-to-left layout.
 */
package com.torrara.argovpn.locale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The stored language code drives every caller's view of the language and the context's locale.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    @Test
    public void storedPersianGivesRtlPersianContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("en", LocaleManager.getLanguage(app));

        // commit() writes synchronously, unlike apply(), so the reads on the next lines already
        // see "fa".
        app.getSharedPreferences("LanguagePreferences", Context.MODE_PRIVATE).edit().putString("appLanguage", "fa").commit();
        assertEquals("fa", LocaleManager.getLanguage(app));
        assertEquals(Language.PERSIAN, LocaleManager.getCurrentLanguage(app));
        assertEquals("fa", LocaleManager.getLocale(app).getLanguage());

        // Saved before the update so the finally block can put it back for later tests running in
        // the same JVM.
        Locale jvmDefault = Locale.getDefault();
        try {
            Context persian = LocaleManager.updateContext(app, LocaleManager.getCurrentLanguage(app));
            assertEquals("fa", persian.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(View.LAYOUT_DIRECTION_RTL, persian.getResources().getConfiguration().getLayoutDirection());
        } finally {
            // updateContext also sets the JVM default locale.
            Locale.setDefault(jvmDefault);
        }
    }
}
