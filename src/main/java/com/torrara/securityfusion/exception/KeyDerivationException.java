package com.torrara.securityfusion.exception;

/**
 * Exception thrown when key derivation fails
 */
public class KeyDerivationException extends Exception {

    /**
     * Keeps the HKDF failure as the cause.
     */
    public KeyDerivationException(String message, Throwable cause) {
        super(message, cause);
    }
}
