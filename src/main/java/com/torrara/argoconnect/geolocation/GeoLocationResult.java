package com.torrara.argoconnect.geolocation;

/**
 * Distinguishes between no lookup result and a result.
 */
public class GeoLocationResult {
    public final boolean hasResponse;
    public final GeoLocationResponse response;

    /**
     * Use this constructor for "no response". hasResponse is false and response is null.
     */
    public GeoLocationResult() {
        this.hasResponse = false;
        this.response = null;
    }

    /**
     * hasResponse is true even if the argument is null, so check the flag, not the reference, to
     * tell the two cases apart.
     */
    public GeoLocationResult(final GeoLocationResponse response) {
        this.hasResponse = true;
        this.response = response;
    }
}
