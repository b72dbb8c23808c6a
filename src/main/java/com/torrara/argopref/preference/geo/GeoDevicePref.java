package com.torrara.argopref.preference.geo;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.provider.KeyValueManager;

/**
 * Manages preferences related to geographic device settings.
 */
public class GeoDevicePref {
    private static final String TAG = "GeoDevicePref";
    private final KeyValueManager preferences;

    /**
     * Lazily created singleton; the holder class defers construction until the first call, and
     * class initialization makes that thread-safe.
     */
    public static GeoDevicePref getInstance() {
        return LazyHolder.INSTANCE;
    }

    private GeoDevicePref() {
        // Binds to the shared key-value store once, so ArgoPref must be ready before the first
        // getInstance call.
        this.preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    /**
     * Retrieves the IP country preference. The stored profile name defaults
     * to "global" if none is set.
     *
     * @return The Country object representing the IP country.
     */
    @NonNull
    public Country getIpCountry() {
        // This value is never returned; the result comes only from the BY_CODE lookup below.
        Country country = Country.IRAN;
        String code = preferences.getString(GeoDevicePrefKeys.KEY_GEO_PROFILE_NAME, "global");
        Logger.debugForArea(LogArea.ARGO_PREF, TAG, "IpCountry -> " + code, null);

        // Returns whatever BY_CODE maps the stored code to, so a code with no entry gives null
        // despite the NonNull annotation.
        return (Country) Country.BY_CODE.get(code);
    }

    /**
     * Sets the IP country preference.
     *
     * @param country The Country to be set as the IP country preference.
     */
    public void setIpCountry(@NonNull Country country) {
        Logger.debugForArea(LogArea.ARGO_PREF, TAG, "Set IpCountry: " + country.code, null);
        // Only the country code is stored; getIpCountry rebuilds the Country from it through
        // BY_CODE.
        preferences.putString(GeoDevicePrefKeys.KEY_GEO_PROFILE_NAME, country.code);
    }

    private static class LazyHolder {
        static final GeoDevicePref INSTANCE = new GeoDevicePref();
    }
}
