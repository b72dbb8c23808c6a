/*
 * Holds the settings block of an inbound: target address and port, auth mode, network, UDP flag
 * and user level. Every field is boxed or a String, so anything left unset in the Builder stays
 * null and is omitted from the JSON. The constructor only copies the builder's references and does
 * no validation.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InboundSettings {
    @Expose
    @SerializedName("address")
    private final String address;
    @Expose
    @SerializedName("auth")
    private final String auth;
    @Expose
    @SerializedName("network")
    private final String network;
    @Expose
    @SerializedName("port")
    private final Integer port;
    /**
     * Boolean rather than boolean, so that "not set" (null, omitted) stays distinct from an
     * explicit false.
     */
    @Expose
    @SerializedName("udp")
    private final Boolean udp;
    @Expose
    @SerializedName("userLevel")
    private final Integer userLevel;

    /**
     * The setters chain and none of them check their input. For example,
     * setPort(1080).setUdp(true).build() produces an object whose only non-null fields are port
     * and udp.
     */
    public static class Builder {
        public String address;
        public String auth;
        public String network;
        public Integer port;
        public Boolean udp;
        public Integer userLevel;

        public final Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public final Builder setAuth(String auth) {
            this.auth = auth;
            return this;
        }

        public final Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public final Builder setPort(Integer port) {
            this.port = port;
            return this;
        }

        public final Builder setUdp(Boolean udp) {
            this.udp = udp;
            return this;
        }

        public final Builder setUserLevel(Integer userLevel) {
            this.userLevel = userLevel;
            return this;
        }

        /**
         * Creates a fresh InboundSettings on each call. Assignments made to the builder later do
         * not affect objects already built.
         */
        public final InboundSettings build() {
            return new InboundSettings(this);
        }
    }

    public InboundSettings(Builder builder) {
        this.auth = builder.auth;
        this.udp = builder.udp;
        this.userLevel = builder.userLevel;
        this.network = builder.network;
        this.address = builder.address;
        this.port = builder.port;
    }
}
