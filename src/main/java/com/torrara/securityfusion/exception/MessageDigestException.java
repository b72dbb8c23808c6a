package com.torrara.securityfusion.exception;

/**
 * Exception thrown when message digest fails
 */
public class MessageDigestException extends Exception {
    /**
     * Keeps the digest failure as the cause.
     */
    public MessageDigestException(String message, Throwable cause) {
        super(message, cause);
    }
}
