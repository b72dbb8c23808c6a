package com.torrara.securityfusion.exception;

/**
 * Exception thrown when compression or decompression fails
 */
public class CompressionException extends Exception {
    /**
     * Keeps the zip or I/O failure as the cause.
     */
    public CompressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
