package com.torrara.snowbase.model;

/**
 * HTTP status code and body of one remote config fetch; code 0 and a null message mean no result.
 */
public class FetchResponse {
    public int code;
    public String message;

    public FetchResponse() {
    }

    /**
     * The argument is ignored; the fields are set by the caller.
     */
    public FetchResponse(int ignored) {
    }
}
