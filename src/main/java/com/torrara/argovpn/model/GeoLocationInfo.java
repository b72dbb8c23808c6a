/*
 * Immutable country record; the constructor takes name, numeric id and code in that order.
 */
package com.torrara.argovpn.model;

public class GeoLocationInfo {

    public final String countryName;
    public final int countryId;
    public final String countryCode;

    public GeoLocationInfo(String name, int id, String code) {
        this.countryId = id;
        this.countryName = name;
        this.countryCode = code;
    }
}
