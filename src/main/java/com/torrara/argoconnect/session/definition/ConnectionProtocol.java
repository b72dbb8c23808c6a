/*
 * Maps the two connection protocols to the single-letter strings that ConnectionInfo.setProtocol
 * stores.
 */
package com.torrara.argoconnect.session.definition;

public enum ConnectionProtocol {
    CONNECTION_PROTOCOL_LUNA("A"),
    CONNECTION_PROTOCOL_ELLA("B");

    public final String value;

    ConnectionProtocol(String value) {
        this.value = value;
    }
}
