/*
 * Models the policy section: a map from level key to PolicyLevel, plus one PolicySystem block of
 * stats flags. Each of the three classes has its own builder whose build() passes the builder to a
 * constructor that copies fields by reference. A typical sequence is to build the PolicyLevel and
 * PolicySystem objects first, then place them in Policy.Builder via setPolicyLevels and
 * setPolicySystem. Nothing is validated, and unset parts are null and omitted.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Policy {
    @Expose
    @SerializedName("levels")
    private final Map<String, PolicyLevel> levels;
    @Expose
    @SerializedName("system")
    private final PolicySystem system;

    public static class Builder {
        /**
         * A raw HashMap, so the compiler does not check that its values are PolicyLevel instances.
         */
        public HashMap levels;
        public PolicySystem system;

        public final Builder setPolicyLevels(HashMap levels) {
            this.levels = levels;
            return this;
        }

        public final Builder setPolicySystem(PolicySystem system) {
            this.system = system;
            return this;
        }

        public final Policy build() {
            return new Policy(this);
        }
    }

    /**
     * Holds timing values for one level. All four are boxed Integers, so unset ones are left out
     * of the JSON.
     */
    public static class PolicyLevel {
        @Expose
        @SerializedName("connIdle")
        private final Integer connIdle;
        @Expose
        @SerializedName("downlinkOnly")
        private final Integer downlinkOnly;
        @Expose
        @SerializedName("handshake")
        private final Integer handshake;
        @Expose
        @SerializedName("uplinkOnly")
        private final Integer uplinkOnly;

        /**
         * Setters chain and accept null. For example, new
         * LevelBuilder().setHandshake(4).setConnIdle(300).build() leaves downlinkOnly and
         * uplinkOnly null.
         */
        public static class LevelBuilder {
            public Integer connIdle;
            public Integer downlinkOnly;
            public Integer handshake;
            public Integer uplinkOnly;

            public final LevelBuilder setConnIdle(Integer connIdle) {
                this.connIdle = connIdle;
                return this;
            }

            public final LevelBuilder setDownlinkOnly(Integer downlinkOnly) {
                this.downlinkOnly = downlinkOnly;
                return this;
            }

            public final LevelBuilder setHandshake(Integer handshake) {
                this.handshake = handshake;
                return this;
            }

            public final LevelBuilder setUplinkOnly(Integer uplinkOnly) {
                this.uplinkOnly = uplinkOnly;
                return this;
            }

            public final PolicyLevel build() {
                return new PolicyLevel(this);
            }
        }

        /**
         * Copies all four values. The order of assignment has no effect.
         */
        public PolicyLevel(LevelBuilder levelBuilder) {
            this.connIdle = levelBuilder.connIdle;
            this.downlinkOnly = levelBuilder.downlinkOnly;
            this.handshake = levelBuilder.handshake;
            this.uplinkOnly = levelBuilder.uplinkOnly;
        }
    }

    /**
     * Holds the two inbound stats flags, serialized as booleans when they are set.
     */
    public static class PolicySystem {
        @Expose
        @SerializedName("statsInboundDownlink")
        private final Boolean statsInboundDownlink;
        @Expose
        @SerializedName("statsInboundUplink")
        private final Boolean statsInboundUplink;

        public static class SystemBuilder {
            public Boolean statsInboundDownlink;
            public Boolean statsInboundUplink;

            /**
             * Takes a primitive boolean, which is autoboxed, so a value set through this method is
             * never null. A flag whose setter is never called stays null and is omitted.
             */
            public final SystemBuilder statsInboundDownlink(boolean statsInboundDownlink) {
                this.statsInboundDownlink = statsInboundDownlink;
                return this;
            }

            public final SystemBuilder statsInboundUplink(boolean statsInboundUplink) {
                this.statsInboundUplink = statsInboundUplink;
                return this;
            }

            public final PolicySystem build() {
                return new PolicySystem(this);
            }
        }

        /**
         * Copies both flags as they stand, including null for a flag that was never set.
         */
        public PolicySystem(SystemBuilder systemBuilder) {
            this.statsInboundUplink = systemBuilder.statsInboundUplink;
            this.statsInboundDownlink = systemBuilder.statsInboundDownlink;
        }
    }

    /**
     * Stores the builder's raw map as the typed levels field, by reference.
     */
    public Policy(Builder builder) {
        this.levels = builder.levels;
        this.system = builder.system;
    }
}
