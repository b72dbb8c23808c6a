/*
 * Maps the geolocation JSON onto public fields through Gson: parse turns a body string into an
 * instance, and each @SerializedName gives the JSON key its field is read from. Equality and
 * hashing cover all fifteen mapped fields, so two parses of the same data compare equal and hash
 * alike.
 */
package com.torrara.argoconnect.geolocation;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GeoLocationResponse {

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("organization_name")
    @Expose
    public String organizationName;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("timezone")
    @Expose
    public String timezone;

    @SerializedName("ip")
    @Expose
    public String ip;

    /**
     * Latitude and longitude are kept as strings, so equality compares their text exactly: "1.0"
     * and "1" differ.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;

    /**
     * accuracy and asn are boxed Integer, so a key missing from the JSON leaves null rather than
     * zero.
     */
    @SerializedName("accuracy")
    @Expose
    public Integer accuracy;

    @SerializedName("area_code")
    @Expose
    public String areaCode;

    @SerializedName("country_code3")
    @Expose
    public String countryCode3;

    @SerializedName("country_code")
    @Expose
    public String countryCode;

    @SerializedName("organization")
    @Expose
    public String organization;

    @SerializedName("region")
    @Expose
    public String region;

    @SerializedName("asn")
    @Expose
    public Integer asn;

    @SerializedName("continent_code")
    @Expose
    public String continentCode;

    @SerializedName("longitude")
    @Expose
    public String longitude;

    public static final Gson gson = new Gson();

    /**
     * JSON keys not mapped above are ignored. Malformed JSON makes Gson throw, and
     * GeoLocationClient's catch turns that into an empty result.
     */
    public static GeoLocationResponse parse(final String json) {
        return gson.fromJson(json, GeoLocationResponse.class);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances compare equal by these fields; equals and hashCode
        // are both final, so a subclass cannot break the pair.
        if (!(o instanceof GeoLocationResponse)) return false;
        final GeoLocationResponse that = (GeoLocationResponse) o;
        return Objects.equals(country, that.country)
                && Objects.equals(organizationName, that.organizationName)
                && Objects.equals(city, that.city)
                && Objects.equals(timezone, that.timezone)
                && Objects.equals(ip, that.ip)
                && Objects.equals(latitude, that.latitude)
                && Objects.equals(accuracy, that.accuracy)
                && Objects.equals(areaCode, that.areaCode)
                && Objects.equals(countryCode3, that.countryCode3)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(organization, that.organization)
                && Objects.equals(region, that.region)
                && Objects.equals(asn, that.asn)
                && Objects.equals(continentCode, that.continentCode)
                && Objects.equals(longitude, that.longitude);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in a fixed order with multiplier 31, with null counting as 0, so
        // objects equal under equals get equal hashes. Int overflow wraps silently: with every
        // field null the result is 1 multiplied by 31 fifteen times, truncated to int.
        int result = 1;
        result = 31 * result + (country == null ? 0 : country.hashCode());
        result = 31 * result + (organizationName == null ? 0 : organizationName.hashCode());
        result = 31 * result + (city == null ? 0 : city.hashCode());
        result = 31 * result + (timezone == null ? 0 : timezone.hashCode());
        result = 31 * result + (ip == null ? 0 : ip.hashCode());
        result = 31 * result + (latitude == null ? 0 : latitude.hashCode());
        result = 31 * result + (accuracy == null ? 0 : accuracy.hashCode());
        result = 31 * result + (areaCode == null ? 0 : areaCode.hashCode());
        result = 31 * result + (countryCode3 == null ? 0 : countryCode3.hashCode());
        result = 31 * result + (countryCode == null ? 0 : countryCode.hashCode());
        result = 31 * result + (organization == null ? 0 : organization.hashCode());
        result = 31 * result + (region == null ? 0 : region.hashCode());
        result = 31 * result + (asn == null ? 0 : asn.hashCode());
        result = 31 * result + (continentCode == null ? 0 : continentCode.hashCode());
        result = 31 * result + (longitude == null ? 0 : longitude.hashCode());
        return result;
    }
}
