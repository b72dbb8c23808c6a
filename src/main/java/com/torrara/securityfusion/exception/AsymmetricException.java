package com.torrara.securityfusion.exception;

/**
 * Exception thrown when an asymmetric operation fails
 */
public class AsymmetricException extends Exception {

    /**
     * Used for input checks that fail without an underlying cause.
     */
    public AsymmetricException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause for stack traces.
     */
    public AsymmetricException(String message, Throwable cause) {
        super(message, cause);
    }
}
