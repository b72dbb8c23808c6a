package com.torrara.argovpn.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.application.ApplicationLoader;
import com.torrara.argovpn.locale.LocaleManager;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A base class for the activities in the application.
 *
 * <p>This class centralizes common Activity lifecycle concerns, such as:</p>
 * <ul>
 * <li><b>Localization:</b> Applying the locale determined by {@link LocaleManager}.</li>
 * <li><b>View inflation:</b> Wrapping the context with {@link ViewPump} when the application provides one.</li>
 * <li><b>UI Appearance:</b> Setting the activity's title and handling state like secure window flags.</li>
 * </ul>
 *
 * <p>Child activities should extend this class instead of {@link AppCompatActivity}.</p>
 */
public class BaseActivity extends AppCompatActivity {

    // Build label used in lifecycle log messages.
    public final String buildMode = "DEBUG DISABLED";
    /**
     * Tracks whether this activity's window currently has FLAG_SECURE. It starts false, so the
     * first onResume sets the flag only if the preference asks for it.
     */
    public boolean secureWindowApplied = false;
    // The toolbar last set as the action bar, so a fragment leaving after the next one installed
    // its own toolbar doesn't clear the newer one.
    private Toolbar supportToolbar;

    /**
     * Applies the user's locale to the context and, when available, wraps it with ViewPump.
     *
     * @param base The original Context from the system.
     */
    @Override
    public final void attachBaseContext(Context base) {
        Logger.verbose("BaseActivity", "--- " + buildMode + ": attachBaseContext() ---", null);
        final String lang = LocaleManager.getLanguage(base);
        // The locale is applied before any wrapping, so ViewPump wraps the localized context and
        // inflated views use the user's language.
        final Context langContext = LocaleManager.applyLocale(base, lang);
        // Without a ViewPump instance, the localized context is attached directly.
        if (ApplicationLoader.viewPump != null) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(langContext));
        } else {
            super.attachBaseContext(langContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure in the lookup leaves the default title in place.
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            int labelRes = activityInfo.labelRes;
            // A labelRes of 0 means the manifest gives this activity no label resource of its own.
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (Exception ignored) {
            // Ignore if cannot retrieve label
        }
    }

    /**
     * Manages the application of {@link WindowManager.LayoutParams#FLAG_SECURE}.
     *
     * <p>This method enables or disables the secure window flag based on
     * the user's preference from {@link UserPref}. It only performs the window modification
     * if the required state has changed, avoiding redundant OS calls.</p>
     *
     * <p>When the flag is set, the system prevents screenshots and screen recording of the window.</p>
     */
    @Override
    public void onResume() {
        final boolean shouldSecureWindow = UserPref.getInstance().isSecureWindowEnabled();

        // Perform actions only when the desired state differs from the current state.
        if (shouldSecureWindow && !secureWindowApplied) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            secureWindowApplied = true;

            Logger.debug("BaseActivity", "Secure window enabled.", null);
        } else if (!shouldSecureWindow && secureWindowApplied) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            secureWindowApplied = false;

            Logger.debug("BaseActivity", "Secure window is disabled.", null);
        }
        // The flag is changed before super.onResume(), so the window is already in the right state
        // when the activity resumes.
        super.onResume();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        supportToolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /** Clears the action bar only while it is still the given toolbar. */
    public void clearSupportActionBar(Toolbar toolbar) {
        if (supportToolbar == toolbar) {
            setSupportActionBar(null);
        }
    }
}
