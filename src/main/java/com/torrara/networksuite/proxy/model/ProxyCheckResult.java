/*
 * Immutable holder for a proxy check outcome, set once in the constructor: whether it succeeded,
 * the response code and an optional exception.
 */
package com.torrara.networksuite.proxy.model;

import androidx.annotation.Nullable;

public class ProxyCheckResult {

    private final boolean success;

    private final int responseCode;
    private final Exception exception;

    public ProxyCheckResult(boolean success, int responseCode, @Nullable Exception exception) {
        this.success = success;
        this.responseCode = responseCode;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }
}
