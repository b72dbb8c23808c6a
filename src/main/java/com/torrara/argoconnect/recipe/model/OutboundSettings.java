/*
 * Holds the settings of an outbound in one of three shapes: a response map, a vnext server list,
 * or a servers list. Each constructor sets exactly one of these fields and leaves the other two
 * null, so only that key appears in the JSON.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutboundSettings {
    @Expose
    @SerializedName("response")
    private final Map<String, String> response;
    @Expose
    @SerializedName("servers")
    private final List<Server> servers;
    @Expose
    @SerializedName("vnext")
    private final List<Server> vnext;

    /**
     * Response variant. Only "response" is filled, with the raw map stored by reference.
     */
    public OutboundSettings(HashMap hashMap) {
        this.response = hashMap;
        this.vnext = null;
        this.servers = null;
    }

    /**
     * Vnext variant. new OutboundSettings(list) puts the list under "vnext".
     */
    public OutboundSettings(List list) {
        this.vnext = list;
        this.servers = null;
        this.response = null;
    }

    /**
     * Servers variant. For example, new OutboundSettings(0, list) sets servers and leaves vnext
     * and response null; the int parameter is what selects this overload instead of the vnext one.
     */
    public OutboundSettings(int i, List list) {
        this.vnext = null;
        this.servers = list;
        this.response = null;
    }
}
