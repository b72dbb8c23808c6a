package com.torrara.snowbase.exception;

/**
 * Thrown when the remote config could not be fetched from any server.
 */
public class RemoteConfigException extends Exception {
    public RemoteConfigException(String message) {
        super(message);
    }
}
