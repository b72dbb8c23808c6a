/*
 * Holds WebSocket settings: a path, a header map, and a connectionReuse flag that is always true.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class WsSettings {
    @Expose
    @SerializedName("connectionReuse")
    private final boolean connectionReuse;
    @Expose
    @SerializedName("headers")
    private final Map<String, String> headers;
    @Expose
    @SerializedName("path")
    private final String path;

    /**
     * Takes the path first and then the headers, the reverse of GrpcSettings. The header map is
     * stored by reference, and connectionReuse is always set to true.
     */
    public WsSettings(String str, Map map) {
        this.connectionReuse = true;
        this.headers = map;
        this.path = str;
    }
}
