/*
 * Describes one outbound: its mux option, protocol, protocol settings, stream settings and tag. A
 * Builder collects these values and build() passes them to the constructor, which stores the
 * references unchanged. Which settings variant and which stream transport to use is decided
 * entirely by the caller.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Outbound {
    @Expose
    @SerializedName("mux")
    private final Mux mux;
    @Expose
    @SerializedName("protocol")
    private final String protocol;
    @Expose
    @SerializedName("settings")
    private final OutboundSettings settings;
    @Expose
    @SerializedName("streamSettings")
    private final StreamSettings streamSettings;
    @Expose
    @SerializedName("tag")
    private final String tag;

    /**
     * Every field starts as null. An outbound built without setMux therefore has no "mux" key at
     * all, which is different from a Mux object with enabled false.
     */
    public static class Builder {
        public Mux mux;
        public String protocol;
        public OutboundSettings settings;
        public StreamSettings streamSettings;
        public String tag;

        public final Builder setMux(Mux mux) {
            this.mux = mux;
            return this;
        }

        public final Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public final Builder setSettings(OutboundSettings settings) {
            this.settings = settings;
            return this;
        }

        public final Builder setStreamSettings(StreamSettings streamSettings) {
            this.streamSettings = streamSettings;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Creates a new Outbound on each call. The Mux, settings and stream settings objects held
         * by the builder are shared, not copied.
         */
        public final Outbound build() {
            return new Outbound(this);
        }
    }

    /**
     * Public, so a populated builder can also be passed straight to the constructor.
     */
    public Outbound(Builder builder) {
        this.mux = builder.mux;
        this.protocol = builder.protocol;
        this.settings = builder.settings;
        this.streamSettings = builder.streamSettings;
        this.tag = builder.tag;
    }
}
