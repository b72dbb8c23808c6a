/*
 * Drives the language dialog that StartHost.startMain leaves on top of MainActivity on a first
 * run. Choosing the current language must only dismiss it. Choosing Persian must store fa in
 * LanguagePreferences, dismiss the dialog and start ProcessPhoenix with a restart intent. The
 * restart is then replayed by hand: the application's onCreate runs again and MainActivity is
 * built from that intent, after which its locale, layout direction and font are checked.
 */
package com.torrara.argovpn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.torrara.argovpn.application.ApplicationLoader;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.ui.activity.MainActivity;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Persian chosen in the language dialog the first run offers: stored, the process restarted through ProcessPhoenix, and
 * the next start runs in Persian (fa locale, right-to-left, the Persian font on every text).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageSwitchTest {

    /**
     * Walks the view tree depth first. The typeface is compared with ==, so only TextViews holding
     * that very Typeface instance are counted.
     */
    private static int textViewsIn(View view, Typeface typeface) {
        int count = view instanceof TextView && ((TextView) view).getTypeface() == typeface ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += textViewsIn(((ViewGroup) view).getChildAt(i), typeface);
            }
        }
        return count;
    }

    @Test
    public void choosingTheCurrentLanguageOnlyClosesTheDialog() throws Exception {
        MainActivity activity = StartHost.startMain();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("language_selection");
        ListView list = ((AlertDialog) dialog.requireDialog()).getListView();
        // The click position is the Language ordinal, so the dialog's list must follow the enum's
        // order.
        int english = Language.ENGLISH.ordinal();
        list.performItemClick(list.getChildAt(english), english, english);
        StartHost.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("language_selection"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is written: the appLanguage key is still absent.
        assertNull(activity.getSharedPreferences("LanguagePreferences", Context.MODE_PRIVATE).getString("appLanguage", null));
    }

    @Test
    public void persianChosenRestartsTheAppWhichThenStartsInPersian() throws Exception {
        // Saved first so that the finally block can restore it.
        Locale jvmDefault = Locale.getDefault();
        try {
            MainActivity activity = StartHost.startMain();
            Typeface persianFont = TypefaceUtils.load(activity.getAssets(), "fonts/vazir_regular.ttf");
            // Before the switch, no text uses the Persian font.
            assertEquals(0, textViewsIn(activity.getWindow().getDecorView(), persianFont));

            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("language_selection");
            assertNotNull("the first run offers the language dialog", dialog);
            StartHost.show(dialog.requireDialog().getWindow().getDecorView(), "language-dialog");
            ListView list = ((AlertDialog) dialog.requireDialog()).getListView();
            int persian = Language.PERSIAN.ordinal();
            list.performItemClick(list.getChildAt(persian), persian, persian);
            StartHost.idle();

            assertEquals("fa", activity.getSharedPreferences("LanguagePreferences", Context.MODE_PRIVATE).getString("appLanguage", null));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("language_selection"));
            Intent phoenix = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
            Intent restart = null;
            // The restart intent is taken as the first element of whichever extra holds an
            // ArrayList, so the test does not depend on the extra's key name.
            for (String key : phoenix.getExtras().keySet()) {
                if (phoenix.getExtras().get(key) instanceof ArrayList) {
                    restart = (Intent) ((ArrayList<?>) phoenix.getExtras().get(key)).get(0);
                }
            }
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

            // The next start: the new process runs ApplicationLoader again, then the restart intent's activity.
            ((ApplicationLoader) RuntimeEnvironment.getApplication()).onCreate();
            MainActivity next = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
            StartHost.idle();
            // The locale is read from the new activity's resource configuration.
            assertEquals("fa", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(View.LAYOUT_DIRECTION_RTL, next.getWindow().getDecorView().getLayoutDirection());
            // More than five TextViews must use the Persian font, which shows the font is applied
            // across the screen rather than to a single view.
            assertTrue(textViewsIn(next.getWindow().getDecorView(), persianFont) > 5);
            StartHost.show(next.getWindow().getDecorView(), "home-fa");
        } finally {
            // LocaleManager sets the JVM default locale as well.
            Locale.setDefault(jvmDefault);
        }
    }
}
