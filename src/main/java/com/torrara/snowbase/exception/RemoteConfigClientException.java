package com.torrara.snowbase.exception;

/**
 * Describes why RemoteConfigClient returned an empty response.
 */
public class RemoteConfigClientException extends Exception {
    public RemoteConfigClientException(String message) {
        super(message);
    }
}
