/*
 * Holds the sniffing options of an inbound: whether sniffing is enabled and which destination
 * types to override. Unlike most builders in this package, this Builder starts with non-null
 * defaults.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Override {
    @Expose
    @SerializedName("destOverride")
    private List<String> destOverride;
    @Expose
    @SerializedName("enabled")
    private final Boolean enabled;

    public static class Builder {
        /**
         * Defaults mean that new Builder().build() serializes enabled as false and destOverride as
         * an empty list, not as missing keys. The builder's default list is passed on by reference
         * to the object it builds.
         */
        public ArrayList destOverride = new ArrayList();
        public Boolean enabled = Boolean.FALSE;

        public final Builder setDestOverride(ArrayList destOverride) {
            this.destOverride = destOverride;
            return this;
        }

        public final Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public final Override build() {
            return new Override(this);
        }
    }

    public Override(Builder builder) {
        this.destOverride = builder.destOverride;
        this.enabled = builder.enabled;
    }
}
