/*
 * Gson-mapped named connection profile, an element of ConnectionProfiles, that pairs a
 * ConnectionValues block with a default client hello string. Equality, hashing and toString cover
 * all three fields and delegate into ConnectionValues. Equality of two profiles therefore depends
 * on the raw timeout lists inside it.
 */
package com.torrara.argocommon.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Profile {

    @Expose
    @SerializedName("conn_values")
    private ConnectionValues connectionValues;

    @Expose
    @SerializedName("default_client_hello")
    private String defaultClientHello;

    @Expose
    @SerializedName("name")
    private String name;

    public Profile() {
    }

    public final ConnectionValues getConnectionValues() {
        return this.connectionValues;
    }

    public final String getDefaultClientHello() {
        return this.defaultClientHello;
    }

    /**
     * Name has a setter but no default, so a profile read from JSON without name returns null.
     */
    public final String getName() {
        return this.name;
    }

    public final void setConnectionValues(ConnectionValues connectionValues) {
        // Stores the reference, so later setters called on that ConnectionValues also change this
        // profile's equals and hashCode results.
        this.connectionValues = connectionValues;
    }

    public final void setDefaultClientHello(String defaultClientHello) {
        this.defaultClientHello = defaultClientHello;
    }

    public final boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Profile that = (Profile) o;
        if (!Objects.equals(this.name, that.name) || !Objects.equals(this.connectionValues, that.connectionValues) || !Objects.equals(this.defaultClientHello, that.defaultClientHello)) {
            result = false;
        }
        return result;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.name, this.connectionValues, this.defaultClientHello});
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Profile{name='").append(this.name).append("', connectionValues=").append(this.connectionValues).append(", defaultClientHello='");
        return sb.append(this.defaultClientHello).append("'}").toString();
    }

    // The argument is ignored; same as the no-argument constructor
    public Profile(int ignored) {
    }
}
