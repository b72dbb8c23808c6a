/*
 * Fluent builder that collects headers in a HashMap, so names are case-sensitive and adding a name
 * again replaces its earlier value.
 */
package com.torrara.networksuite.client.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class WebHeaders {
    private final Map<String, String> headers;

    public WebHeaders() {
        this.headers = new HashMap<>();
    }

    public WebHeaders addHeader(@NonNull String key, @NonNull String value) {
        headers.put(key, value);
        return this;
    }

    public WebHeaders removeHeader(@NonNull String key) {
        headers.remove(key);
        return this;
    }

    /**
     * Returns the live map rather than a copy, so later edits made through either one show up in
     * both.
     */
    public Map<String, String> toMap() {
        return headers;
    }
}
