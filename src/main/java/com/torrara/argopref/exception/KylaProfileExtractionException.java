package com.torrara.argopref.exception;

/**
 * @desc Custom exception to be thrown when a Kyla profile cannot be
 * successfully extracted during a migration or data retrieval process.
 *
 *
 */
public class KylaProfileExtractionException extends Exception {

    /**
     * Constructs a new KylaProfileExtractionException with the specified detail message.
     *
     * @param message the detail message, which is saved for later retrieval
     * by the {@link #getMessage()} method.
     */
    public KylaProfileExtractionException(String message) {
        // A checked exception, so callers of getVersion2xKylaProfile have to handle it.
        super(message);
    }
}
