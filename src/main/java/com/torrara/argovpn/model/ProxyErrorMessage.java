/*
 * Proxy problem with a type naming the field at fault (address, port, username or password) or a
 * general error, plus its message.
 */
package com.torrara.argovpn.model;

public class ProxyErrorMessage {

    public final ErrorType type;
    public final String message;

    public ProxyErrorMessage(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public enum ErrorType {
        ERROR_ADDRESS,
        ERROR_PORT,
        ERROR_USERNAME,
        ERROR_PASSWORD,
        ERROR_GENERAL
    }
}
