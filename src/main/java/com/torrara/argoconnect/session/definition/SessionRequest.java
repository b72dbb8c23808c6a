/*
 * Names the three session request kinds and the wire strings that SessionPayload.setRequest writes
 * into its request field.
 */
package com.torrara.argoconnect.session.definition;

public enum SessionRequest {
    REQUEST_AUTHENTICATION("auth"),
    REQUEST_KEEP_ALIVE("keepalive"),
    REQUEST_DISCONNECTION("disconnect");

    public final String value;

    SessionRequest(String value) {
        this.value = value;
    }
}
