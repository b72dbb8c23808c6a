/*
 * Holds one user entry inside a Server: id, alterId, level, security, and user and pass
 * credentials. A Builder sets whichever of these the protocol needs, and the constructor copies
 * them. Unset values are null and omitted from the JSON, so the same class can serve different
 * user shapes.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("alterId")
    private final Integer alterId;
    @Expose
    @SerializedName("id")
    private final String id;
    @Expose
    @SerializedName("level")
    private final Integer level;
    @Expose
    @SerializedName("pass")
    private final String pass;
    @Expose
    @SerializedName("security")
    private final String security;
    @Expose
    @SerializedName("user")
    private final String user;

    /**
     * No defaults, and the setters accept null. A builder used without any setter produces an
     * object that serializes to {}.
     */
    public static class Builder {
        public Integer alterId;
        public String id;
        public Integer level;
        public String pass;
        public String security;
        public String user;

        public final Builder setAlterId(Integer alterId) {
            this.alterId = alterId;
            return this;
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the level field, which is written under the "level" key.
         */
        public final Builder setUserLevel(Integer level) {
            this.level = level;
            return this;
        }

        public final Builder setPass(String pass) {
            this.pass = pass;
            return this;
        }

        public final Builder setSecurity(String security) {
            this.security = security;
            return this;
        }

        public final Builder setUser(String user) {
            this.user = user;
            return this;
        }

        public final User build() {
            return new User(this);
        }
    }

    /**
     * Copies every field by reference, with no validation or cross-checks between fields.
     */
    public User(Builder builder) {
        this.alterId = builder.alterId;
        this.id = builder.id;
        this.level = builder.level;
        this.security = builder.security;
        this.user = builder.user;
        this.pass = builder.pass;
    }
}
