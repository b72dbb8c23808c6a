package com.torrara.argoconnect.geolocation;

/**
 * Package-private holder for geolocation constants.
 */
final class GeoLocationConstants {

    /**
     * The IP geolocation service, answering with the JSON that GeoLocationResponse reads. The code
     * names no address for it; this placeholder is reached through the internal resolver.
     */
    public static final String GEO_LOCATION_URL = "https://geo.example/v1/ip/geo.json";
}
