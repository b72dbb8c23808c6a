/*
 * A lazily created singleton that finds the device's country. It reads the IP-based country stored
 * in preferences and hands it to GeoUtils.detectCountry along with the caller's flag.
 */
package com.torrara.networksuite.utility;

import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argocommon.utility.geodevice.GeoUtils;
import com.torrara.argopref.preference.geo.GeoDevicePref;

public class GeoDeviceUtils {

    private static class LazyHolder {
        static final GeoDeviceUtils INSTANCE = new GeoDeviceUtils();
    }

    public static GeoDeviceUtils getInstance() {
        return LazyHolder.INSTANCE;
    }

    private final GeoDevicePref geoDevicePref;

    private GeoDeviceUtils() {
        this.geoDevicePref = GeoDevicePref.getInstance();
    }

    public Country getDeviceCountry(boolean updateIpDetection) {
        // The stored country is read on each call, so preference changes made between calls are
        // picked up.
        Country currentUserCountry = geoDevicePref.getIpCountry();
        return GeoUtils.getInstance().detectCountry(updateIpDetection, currentUserCountry);
    }

}
