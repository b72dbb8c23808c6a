/*
 * Holds the transport settings of an outbound: network, security mode, and the TLS, WebSocket and
 * gRPC sub-blocks. The Builder collects whichever of these the caller needs, and the constructor
 * copies the references. Each sub-block left unset is null and does not appear in the JSON, so the
 * caller decides which combination of network and settings to emit.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamSettings {
    @Expose
    @SerializedName("network")
    private final String network;
    @Expose
    @SerializedName("security")
    private final String security;
    @Expose
    @SerializedName("tlsSettings")
    private final TlsSettings tlsSettings;
    /**
     * Not final, unlike network, security and tlsSettings, although only the constructor assigns
     * it.
     */
    @Expose
    @SerializedName("wsSettings")
    private WsSettings wsSettings;
    @Expose
    @SerializedName("grpcSettings")
    private GrpcSettings grpcSettings;

    /**
     * No defaults. For example, setNetwork("ws").setWsSettings(ws).build() emits only network and
     * wsSettings.
     */
    public static class Builder {
        public String network;
        public String security;
        public TlsSettings tlsSettings;
        public WsSettings wsSettings;
        public GrpcSettings grpcSettings;

        public final Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public final Builder setSecurity(String security) {
            this.security = security;
            return this;
        }

        public final Builder setTlsSettings(TlsSettings tlsSettings) {
            this.tlsSettings = tlsSettings;
            return this;
        }

        public final Builder setWsSettings(WsSettings wsSettings) {
            this.wsSettings = wsSettings;
            return this;
        }

        public final Builder setGrpcSettings(GrpcSettings grpcSettings) {
            this.grpcSettings = grpcSettings;
            return this;
        }

        /**
         * Creates a new object on each call. Any sub-settings objects are shared, not copied.
         */
        public final StreamSettings build() {
            return new StreamSettings(this);
        }
    }

    /**
     * Stores each builder value as given, with no check that the network matches the sub-settings
     * provided.
     */
    public StreamSettings(Builder builder) {
        this.network = builder.network;
        this.security = builder.security;
        this.tlsSettings = builder.tlsSettings;
        this.wsSettings = builder.wsSettings;
        this.grpcSettings = builder.grpcSettings;
    }
}
