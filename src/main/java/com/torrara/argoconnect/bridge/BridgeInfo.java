/*
 * Gson model of a decoded bridge block, holding a format version, a payload string and a
 * signature. BridgeUtils.parseBridge fills it through the shared GSON instance.
 */
package com.torrara.argoconnect.bridge;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BridgeInfo {

    public static final Gson GSON = new Gson();

    /**
     * Each field stays null when its JSON key is absent.
     */
    @SerializedName("version")
    @Expose
    private Integer version;

    @SerializedName("payload")
    @Expose
    private String payload;

    @SerializedName("signature")
    @Expose
    private String signature;

    public final Integer getVersion() {
        return version;
    }

    public final String getPayload() {
        return payload;
    }

    public final String getSignature() {
        return signature;
    }

}
