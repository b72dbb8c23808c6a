/*
 * A checked exception that carries a message and, with the second constructor, an underlying cause
 * for callers to inspect.
 */
package com.torrara.securityfusion.exception;

/**
 * Exception thrown when bouncycastle fails to initialize
 */
public class BouncyCastleNotInitializedException extends Exception {

    public BouncyCastleNotInitializedException(String message) {
        super(message);
    }
    public BouncyCastleNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
