/*
 * Serializes a mux object whose enabled flag is always false, because no constructor or setter
 * changes it.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mux {
    @Expose
    @SerializedName("enabled")
    private final Boolean enabled = Boolean.FALSE;
}
