/*
 * Gson-mapped template holding a version, a port and a header map, with value equality over all
 * three. It has no getters, so its fields leave the object only through Gson, equals, hashCode and
 * toString. The default setters give the version and the port fixed values.
 */
package com.torrara.argocommon.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FalconTemplate {
    public static final Gson GSON = new Gson();

    @Expose
    @SerializedName("falconVersion")
    private Integer falconVersion;

    @Expose
    @SerializedName("headers")
    private Map<String, String> headers;

    @Expose
    @SerializedName("port")
    private Integer port;

    public FalconTemplate() {
    }

    public final void setDefaultVersion() {
        // Sets the version to 1. Nothing else in the class assigns it, so it stays null until this
        // runs or JSON supplies it.
        this.falconVersion = 1;
    }

    public final void setHeaders(HashMap headers) {
        // Stores the caller's map itself, and the raw HashMap type lets entries of any type in
        // unchecked.
        this.headers = headers;
    }

    public final void setDefaultPort() {
        this.port = 443;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            FalconTemplate that = (FalconTemplate) o;
            return Objects.equals(this.falconVersion, that.falconVersion) && Objects.equals(this.port, that.port) && Objects.equals(this.headers, that.headers);
        }
        return false;
    }

    public final int hashCode() {
        return Objects.hash(new Object[]{this.falconVersion, this.port, this.headers});
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FalconTemplate{falconVersion=");
        sb.append(this.falconVersion);
        sb.append(", port=");
        sb.append(this.port);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append("}");
        return sb.toString();
    }

    // The argument is ignored; same as the no-argument constructor
    public FalconTemplate(int ignored) {
    }
}
