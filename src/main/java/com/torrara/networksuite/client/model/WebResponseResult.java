/*
 * Immutable pair of an HTTP status code and optional body text.
 */
package com.torrara.networksuite.client.model;

import androidx.annotation.Nullable;

public class WebResponseResult {
    private final int responseCode;
    @Nullable
    private final String responseBody;

    public WebResponseResult(int responseCode, @Nullable String responseBody) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 200 and 204 pass, while 199 and 304 do not.
        return responseCode >= 200 && responseCode < 300;
    }

    @Nullable
    public String getResponseBody() {
        return responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Only null means no body; an empty string still counts as one.
     */
    public boolean hasBody() {
        return responseBody != null;
    }
}
