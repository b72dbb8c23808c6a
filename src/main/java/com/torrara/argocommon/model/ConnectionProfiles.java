/*
 * Gson-mapped wrapper around the list of connection Profiles, with value equality that compares
 * the list element by element in order.
 */
package com.torrara.argocommon.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConnectionProfiles {
    /**
     * Shared Gson instance that writes characters such as <, > and & literally instead of as
     * unicode escapes.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    @Expose
    @SerializedName("profiles")
    private List<Profile> profiles = new ArrayList<>();

    /**
     * Returns the stored list itself, so changes made through it alter this object, its equality
     * and its hash.
     */
    public final List<Profile> getProfiles() {
        return this.profiles;
    }

    public final void setProfiles(List<Profile> list) {
        this.profiles = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConnectionProfiles connectionProfiles = (ConnectionProfiles) obj;
        return Objects.equals(this.profiles, connectionProfiles.profiles);
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.profiles});
    }

    public final String toString() {
        return "ConnectionProfiles{profiles=" + this.profiles + "}";
    }
}
