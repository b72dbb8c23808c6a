package com.torrara.securityfusion.exception;

/**
 * Exception thrown when authenticated encryption fails
 */
public class AuthenticatedEncryptionException extends Exception {

    /**
     * Carries the cause of the failed encryption or decryption.
     */
    public AuthenticatedEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
