package com.torrara.snowbase.exception;

/**
 * Thrown when a fetched remote config body cannot be decoded.
 */
public class RemoteConfigDecoderException extends Exception {
    public RemoteConfigDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
