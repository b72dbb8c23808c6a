/*
 * Chooses which Country the device is treated as being in, through a process-wide instance held by
 * a lazy holder class. detectCountry first honours a forced country when diversion is enabled and
 * the environment looks like a debug one. Otherwise it reads the SIM network country, and without
 * that it falls back to the system language and then the default time zone. The result is IRAN
 * only when one of these signals points there; otherwise the caller's fallback country is
 * returned.
 */
package com.torrara.argocommon.utility.geodevice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.utility.DebugUtils;

import java.util.TimeZone;

public class GeoUtils {
    /**
     * Provides a globally accessible singleton instance of {@link GeoUtils}.
     * <p>
     * The instance is lazily initialized when first accessed.
     * </p>
     *
     * @return the singleton instance of {@link GeoUtils}
     */
    public static GeoUtils getInstance() {
        return GeoUtils.LazyHolder.INSTANCE;
    }

    /**
     * divertCountry has two roles: it is returned outright under diversion, and it is also the
     * result whenever detection yields GLOBAL. For example, with the flag off a SIM reporting "de"
     * gives GLOBAL, so divertCountry comes back, while a SIM reporting "ir" gives IRAN whatever
     * divertCountry is.
     */
    public final Country detectCountry(final boolean enableDivationFlag, final Country divertCountry) {
        final LogArea AREA = LogArea.ARGO_SHARED_LIB;
        final Context ctx = ContextProvider.getContext();
        if (enableDivationFlag && DebugUtils.isDebugEnvironment(ctx)) {
            Logger.debugForArea(AREA, "GeoUtils", "Country Diversion Activated! -> " + divertCountry, null);
            return divertCountry;
        }

        String countryCodeFromTelephony = null;

        // Try telephony first
        mainCountryDetector:
        {
            final TelephonyManager telephonyManager = (TelephonyManager) ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The network ISO code is used only when the SIM is ready and the code is non-empty.
            // Lower-casing lets "IR" match "ir" below.
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY
                    && !telephonyManager.getNetworkCountryIso().isEmpty()) {
                countryCodeFromTelephony = telephonyManager.getNetworkCountryIso().toLowerCase();
            }
        }

        Country detectedCountry;

        // If telephony doesn't work, fallback to locale and timezone
        fallbackCountryDetector:
        {
            // A telephony code settles the answer, and the labelled break skips the locale and
            // time zone checks. So a Persian-language device with a SIM from another country still
            // yields GLOBAL.
            if (countryCodeFromTelephony != null) {
                Logger.debugForArea(AREA, "GeoHelper", "Telephony country code: " + countryCodeFromTelephony, null);
                if (countryCodeFromTelephony.equals("ir")) {
                    detectedCountry = Country.IRAN;
                } else {
                    detectedCountry = Country.GLOBAL;
                }
                break fallbackCountryDetector;
            }

            String languageCode;
            // From API 24 the first entry of the locale list is read; earlier versions use the
            // single Configuration.locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                languageCode = AndroidCompat.getFirstLocale(Resources.getSystem().getConfiguration().getLocales()).getLanguage();
            } else {
                languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            Logger.debugForArea(AREA, "GeoHelper", "Device locale: " + languageCode, null);
            if (languageCode.equalsIgnoreCase("fa")) {
                detectedCountry = Country.IRAN;
                break fallbackCountryDetector;
            }

            // Only the exact zone ID Asia/Tehran counts here, and any other ID gives GLOBAL.
            String timezoneId = TimeZone.getDefault().getID();
            Logger.debugForArea(AREA, "GeoHelper", "Device TimeZone: " + timezoneId, null);
            if (timezoneId.equals("Asia/Tehran")) {
                detectedCountry = Country.IRAN;
            } else {
                detectedCountry = Country.GLOBAL;
            }
        }

        // Every non-IRAN detection falls through to divertCountry, which may itself be IRAN,
        // GLOBAL or null, as the caller passed it.
        Country country = divertCountry;

        if (detectedCountry == Country.IRAN) {
            country = detectedCountry;
        }

        Logger.debugForArea(AREA, "GeoUtils", "Device Country -> " + country, null);

        return country;
    }

    /**
     * Holder idiom: INSTANCE is built when LazyHolder is first initialised, which the JVM does
     * once and thread-safely.
     */
    public static class LazyHolder {
        /**
         * The singleton instance of {@link GeoUtils}, created lazily.
         */
        public static final GeoUtils INSTANCE = new GeoUtils();
    }
}
