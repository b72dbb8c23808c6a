/*
 * Models the top-level JSON configuration, with dns, inbounds, log, outbounds, policy, routing and
 * stats sections, each held as a model object from this package. Callers either set the public
 * Builder fields or chain its setters, then build() passes the builder to the constructor, which
 * copies each reference into a final field. Nothing is validated or copied, so a section that was
 * never set stays null and any lists given stay shared with the caller.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArgoConfig {
    public static final Gson gson = new Gson();
    @Expose
    @SerializedName("dns")
    private final Dns dns;
    @Expose
    @SerializedName("inbounds")
    private final List<Inbound> inbounds;
    @Expose
    @SerializedName("log")
    private final Log log;
    @Expose
    @SerializedName("outbounds")
    private final List<Outbound> outbounds;
    @Expose
    @SerializedName("policy")
    private final Policy policy;
    @Expose
    @SerializedName("routing")
    private final Routing routing;
    @Expose
    @SerializedName("stats")
    private final Stats stats;

    /**
     * The fields are public, so they can be assigned directly or through the setters. Each setter
     * returns this so calls can be chained.
     */
    public static class Builder {
        public Dns dns;
        public List<Inbound> inbounds;
        public Log log;
        public List<Outbound> outbounds;
        public Policy policy;
        public Routing routing;
        public Stats stats;

        public final Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public final Builder setInbounds(List<Inbound> inbounds) {
            this.inbounds = inbounds;
            return this;
        }

        public final Builder setLog(Log log) {
            this.log = log;
            return this;
        }

        public final Builder setOutbounds(List<Outbound> outbounds) {
            this.outbounds = outbounds;
            return this;
        }

        public final Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }

        public final Builder setRouting(Routing routing) {
            this.routing = routing;
            return this;
        }

        public final Builder setStats(Stats stats) {
            this.stats = stats;
            return this;
        }

        /**
         * Each call creates a new ArgoConfig from the current field values. Reassigning builder
         * fields afterwards does not change configs already built, but lists passed in remain
         * shared.
         */
        public final ArgoConfig build() {
            return new ArgoConfig(this);
        }
    }

    /**
     * Public, so code can also pass a builder in directly instead of calling build().
     */
    public ArgoConfig(Builder builder) {
        this.log = builder.log;
        this.dns = builder.dns;
        this.inbounds = builder.inbounds;
        this.outbounds = builder.outbounds;
        this.policy = builder.policy;
        this.routing = builder.routing;
        this.stats = builder.stats;
    }
}
