/*
 * Gson model of one server entry in the list that FalconUtils downloads: its load, IP address and
 * country code. Each field stays null when its key is absent. Equality and hashing use all three
 * fields, so entries with equal values compare equal and collapse in hash-based collections.
 */
package com.torrara.argoconnect.falcon;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class FalconServerInfo {

    public static final Gson GSON = new Gson();

    @SerializedName("serverLoad")
    @Expose
    private Integer serverLoad;

    @SerializedName("serverIp")
    @Expose
    private String serverIp;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getServerIp() {
        return serverIp;
    }

    public final Integer getServerLoad() {
        return this.serverLoad;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two entries are equal only when they have the same runtime class and every field
        // matches, with nulls equal to nulls.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FalconServerInfo that = (FalconServerInfo) o;
        return Objects.equals(serverIp, that.serverIp) &&
                Objects.equals(serverLoad, that.serverLoad) &&
                Objects.equals(countryCode, that.countryCode);
    }

    /**
     * Combines the same three fields as equals in a multiply-by-31 chain, treating null as 0, so
     * equal entries always hash alike.
     */
    @Override
    public final int hashCode() {
        int result;
        result = (serverIp != null ? serverIp.hashCode() : 0);
        result = 31 * result + (serverLoad != null ? serverLoad.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }

}
