/*
 * Wraps the log level string, which appears in the JSON under the lowercase key "loglevel" rather
 * than under the field name.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Log {
    @Expose
    @SerializedName("loglevel")
    private final String logLevel;

    public Log(String str) {
        this.logLevel = str;
    }
}
