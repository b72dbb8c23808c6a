/*
 * Holds the preference key where the selected geo country code is stored; instantiation always
 * throws.
 */
package com.torrara.argopref.preference.geo;

final class GeoDevicePrefKeys {
    private GeoDevicePrefKeys() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final String KEY_GEO_PROFILE_NAME = "geoProfileName";
}
