package com.torrara.argovpn.locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's UI language: stored as a code ("en"/"fa") in the SharedPreferences "LanguagePreferences"
 * under "appLanguage", and applied to contexts as their locale. With nothing stored, Persian is
 * used when the system language is Persian, otherwise English.
 */
public final class LocaleManager {

    public static final String PREFS_NAME = "LanguagePreferences";
    public static final String KEY_LANGUAGE = "appLanguage";

    private LocaleManager() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The stored language code, or the default one ("fa" when the system language is Persian,
     * otherwise "en").
     */
    public static String getLanguage(Context context) {
        String code = getPreferences(context).getString(KEY_LANGUAGE, null);
        if (code == null) {
            String system = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            code = Language.PERSIAN.getCode().equals(system) ? Language.PERSIAN.getCode() : Language.ENGLISH.getCode();
        }
        return code;
    }

    /**
     * The stored language as a Language; an unknown stored code gives English.
     */
    public static Language getCurrentLanguage(Context context) {
        try {
            return Language.getByCode(getLanguage(context));
        } catch (IllegalArgumentException e) {
            return Language.ENGLISH;
        }
    }

    public static Locale getLocale(Context context) {
        return new Locale(getCurrentLanguage(context).getCode());
    }

    /**
     * Returns a context whose configuration carries the given language code as its locale.
     */
    public static Context applyLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    public static Context updateContext(Context context, Language language) {
        return applyLocale(context, language.getCode());
    }

    /**
     * Stores the language and applies it to the running activity's resources.
     */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Activity activity, Language language) {
        getPreferences(activity).edit().putString(KEY_LANGUAGE, language.getCode()).commit();
        Locale locale = new Locale(language.getCode());
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
