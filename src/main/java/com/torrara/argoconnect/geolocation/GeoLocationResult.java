package com.torrara.argoconnect.geolocation;

/**
 * Distinguishes between no lookup result and a result.
 */
public class GeoLocationResult {
    public final boolean success;
    public final GeoLocationResponse response;

    /**
     * Use this constructor for "no response". success is false and response is null.
     */
    public GeoLocationResult() {
        this.success = false;
        this.response = null;
    }

    /**
     * success is true even if the argument is null, so check the flag, not the reference, to tell
     * the two cases apart.
     */
    public GeoLocationResult(final GeoLocationResponse response) {
        this.success = true;
        this.response = response;
    }
}
