/*
 * Thin static wrappers over Android platform calls: setting quick settings tile states, getting
 * the ICU UTC time zone, and reading or building a LocaleList.
 */
package com.torrara.argocommon.utility.geodevice;

import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.service.quicksettings.Tile;

import java.util.Locale;

public abstract class AndroidCompat {

    public static void setTileUnavailable(final Tile tile) {
        tile.setState(Tile.STATE_UNAVAILABLE);
    }

    public static void setTileInactive(final Tile tile) {
        tile.setState(Tile.STATE_INACTIVE);
    }

    public static void setTileActive(final Tile tile) {
        tile.setState(Tile.STATE_ACTIVE);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Locale getFirstLocale(final LocaleList localeList) {
        // Index 0 is the highest-priority locale. LocaleList exists from API 24, which is why
        // GeoUtils calls this only on N and later.
        return localeList.get(0);
    }

    public static LocaleList createLocaleList(final Locale[] localeList) {
        return new LocaleList(localeList);
    }
}
