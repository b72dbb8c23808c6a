/*
 * Holds TLS options: server name, a client hello value, and an allowInsecure flag that is always
 * false.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TlsSettings {
    @Expose
    @SerializedName("allowInsecure")
    private final boolean allowInsecure;
    @Expose
    @SerializedName("clientHello")
    private final String clientHello;
    @Expose
    @SerializedName("serverName")
    private final String serverName;

    public static class Builder {
        public String clientHello;
        public String serverName;

        /**
         * Stores the value in clientHello, so it appears under the "clientHello" key.
         */
        public final Builder setFingerprint(String clientHello) {
            this.clientHello = clientHello;
            return this;
        }

        public final Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public final TlsSettings build() {
            return new TlsSettings(this);
        }
    }

    /**
     * Ignores any wish to change allowInsecure and copies only the two strings from the builder.
     */
    public TlsSettings(Builder builder) {
        this.allowInsecure = false;
        this.serverName = builder.serverName;
        this.clientHello = builder.clientHello;
    }
}
