/*
 * Supported country groups, each keyed by a lowercase code string, with a static map that finds a
 * constant from that code.
 */
package com.torrara.argocommon.utility.geodevice;

import java.util.HashMap;

public enum Country {
    IRAN("ir"),
    GLOBAL("global");

    public static final HashMap<String, Country> BY_CODE = new HashMap<>();

    static {
        for (final Country code : Country.values()) {
            BY_CODE.put(code.code, code);
        }
    }

    public final String code;

    Country(final String code) {
        this.code = code;
    }
}
