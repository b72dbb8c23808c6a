/*
 * Models one routing rule that matches traffic by domain, IP, inbound tag or protocol and names an
 * outbound tag. A Builder sets the initial lists, and the add methods append to those same lists
 * afterwards. hasDomain and hasIp report whether anything was added, which lets callers tell
 * whether a rule has domain or IP entries.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoutingRule {
    @Expose
    @SerializedName("domain")
    private final List<String> domain;
    @Expose
    @SerializedName("inboundTag")
    private final List<String> inboundTag;
    @Expose
    @SerializedName("ip")
    private final List<String> ip;
    @Expose
    @SerializedName("outboundTag")
    private String outboundTag;
    @Expose
    @SerializedName("protocol")
    private final List<String> protocol;
    @Expose
    @SerializedName("type")
    private final String type;

    /**
     * Every field defaults to null. The add methods need the matching list to have been set here
     * first.
     */
    public static class Builder {
        public ArrayList domain = null;
        public String outboundTag = null;
        public ArrayList inboundTag = null;
        public String type = null;
        public ArrayList ip = null;
        public List protocol = null;

        public final Builder setDomain(ArrayList domain) {
            this.domain = domain;
            return this;
        }

        public final Builder setOutboundTag(String outboundTag) {
            this.outboundTag = outboundTag;
            return this;
        }

        public final Builder setInboundTag(ArrayList inboundTag) {
            this.inboundTag = inboundTag;
            return this;
        }

        public final Builder setType(String type) {
            this.type = type;
            return this;
        }

        public final Builder setIp(ArrayList ip) {
            this.ip = ip;
            return this;
        }

        public final Builder setProtocols(List protocol) {
            this.protocol = protocol;
            return this;
        }

        public final RoutingRule build() {
            return new RoutingRule(this);
        }
    }

    public RoutingRule(Builder builder) {
        this.domain = builder.domain;
        this.outboundTag = builder.outboundTag;
        this.inboundTag = builder.inboundTag;
        this.type = builder.type;
        this.ip = builder.ip;
        this.protocol = builder.protocol;
    }

    /**
     * Stores the value with a "domain:" prefix. For example, addDomain("example.org") adds
     * "domain:example.org". Throws NullPointerException if no domain list was set, and modifies
     * the caller's list in place.
     */
    public final void addDomain(String str) {
        this.domain.add("domain:" + str);
    }

    /**
     * Adds the tag unchanged. Needs a non-null inboundTag list from the builder.
     */
    public final void addInboundTag(String str) {
        this.inboundTag.add(str);
    }

    /**
     * Adds the value unchanged, with no prefix, unlike addDomain. Needs a non-null ip list.
     */
    public final void addIp(String str) {
        this.ip.add(str);
    }

    /**
     * Returns false both for a null list and for an empty one, so it is safe to call before any
     * domain list exists.
     */
    public final boolean hasDomain() {
        List<String> list = this.domain;
        return list != null && !list.isEmpty();
    }

    /**
     * Uses the same null-or-empty test as hasDomain, applied to the ip list.
     */
    public final boolean hasIp() {
        List<String> list = this.ip;
        return list != null && !list.isEmpty();
    }
}
