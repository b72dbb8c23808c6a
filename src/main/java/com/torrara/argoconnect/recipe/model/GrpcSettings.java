/*
 * Holds the gRPC service name and header map for the JSON output. The constructor takes the name
 * first and then a raw map, which it stores by reference without copying.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GrpcSettings {
    @Expose
    @SerializedName("headers")
    private final Map<String, String> headers;
    @Expose
    @SerializedName("serviceName")
    private final String serviceName;

    public GrpcSettings(String str, Map map) {
        this.serviceName = str;
        this.headers = map;
    }
}
