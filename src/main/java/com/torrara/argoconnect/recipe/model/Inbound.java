/*
 * Describes one inbound listener: listen address, port, protocol, settings, sniffing options and
 * tag. Values are collected in the Builder, and build() hands the builder to the constructor,
 * which copies each reference into a final field. Unset fields stay null, and Gson's default
 * settings leave them out of the JSON.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Inbound {
    @Expose
    @SerializedName("listen")
    private final String listen;
    @Expose
    @SerializedName("port")
    private final Integer port;
    @Expose
    @SerializedName("protocol")
    private final String protocol;
    @Expose
    @SerializedName("settings")
    private final InboundSettings settings;
    /**
     * Override here is the model class in this package, which shadows java.lang.Override in this
     * file. This field is therefore a sniffing object, not an annotation.
     */
    @Expose
    @SerializedName("sniffing")
    private final Override sniffing;
    @Expose
    @SerializedName("tag")
    private final String tag;

    /**
     * Has no defaults, so any setter left uncalled leaves its field null in the built Inbound.
     */
    public static class Builder {
        public String listen;
        public Integer port;
        public String protocol;
        public InboundSettings settings;
        public Override sniffing;
        public String tag;

        public final Builder setListen(String listen) {
            this.listen = listen;
            return this;
        }

        public final Builder setPort(Integer port) {
            this.port = port;
            return this;
        }

        public final Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public final Builder setSettings(InboundSettings settings) {
            this.settings = settings;
            return this;
        }

        public final Builder setSniffing(Override sniffing) {
            this.sniffing = sniffing;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call creates a new Inbound, so one builder can produce several inbounds that share
         * whatever settings and sniffing objects it currently holds.
         */
        public final Inbound build() {
            return new Inbound(this);
        }
    }

    public Inbound(Builder builder) {
        this.port = builder.port;
        this.listen = builder.listen;
        this.protocol = builder.protocol;
        this.settings = builder.settings;
        this.sniffing = builder.sniffing;
        this.tag = builder.tag;
    }
}
