package com.torrara.argopref.exception;

/**
 * Custom runtime exception to be thrown when the application
 * context has not been properly initialized before use.
 */
public class NullContextException extends RuntimeException {
    /**
     * Constructs a new NullContextException with the specified detail message.
     *
     * @param message the detail message, which is saved for later retrieval
     * by the {@link #getMessage()} method.
     */
    public NullContextException(String message) {
        // Unchecked, so it can be thrown wherever the context is read without a throws clause.
        super(message);
    }
}
