/*
 * ALPN protocol tags as enum constants; getName and getValue both return the same label string.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TlsAlpn implements StringBasedTlsExtension {

    HTTP_1_1("http/1.1"),
    H2("h2");

    public final String label;

    TlsAlpn(String label) {
        this.label = label;
    }

    /**
     * Copies the constants into a fresh ArrayList in declaration order, HTTP_1_1 then H2, so a
     * caller may edit the list without affecting other callers.
     */
    public static @NonNull List<? extends StringBasedTlsExtension> getAllEntries() {
        // Returns a modifiable copy of all entries.
        return new ArrayList<>(Collections.unmodifiableList(Arrays.asList(values())));
    }

    @Override
    public final String getName() {
        return label;
    }

    @Override
    public final String getValue() {
        return label;
    }
}
