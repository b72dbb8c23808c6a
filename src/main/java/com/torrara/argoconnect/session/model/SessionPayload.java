/*
 * Collects the fields of one session request so the shared Gson can serialize them to JSON. Only
 * setters are provided: the object is filled in and then serialized. setRequest stores the enum's
 * wire string, and setVersionThree fixes the version at 3.
 */
package com.torrara.argoconnect.session.model;

import com.torrara.argoconnect.session.definition.SessionRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a session request (auth, keep-alive, disconnect).<br>
 *
 * @see com.torrara.argoconnect.session.definition.SessionRequest
 */
public class SessionPayload {

    public static final Gson GSON = new Gson();

    @Expose
    @SerializedName("request")
    private String request;
    @Expose
    @SerializedName("salt")
    private String salt;
    @Expose
    @SerializedName("secret")
    private String secret;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("protocol")
    private String protocol;
    @Expose
    @SerializedName("version")
    private Integer version;
    /**
     * This is a primitive, so it serializes as 0 when never set. By contrast, an unset version
     * stays null, and Gson omits null fields by default.
     */
    @Expose
    @SerializedName("t")
    private long time;

    public SessionPayload() {
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public final void setRequest(SessionRequest request) {
        this.request = request.value;
    }

    public final void setSalt(String salt) {
        this.salt = salt;
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setVersionThree() {
        this.version = 3;
    }

    /**
     * Ignores its argument and leaves the same default state as the no-argument constructor.
     */
    public SessionPayload(int ignored) {
    }
}
