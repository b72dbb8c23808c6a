/*
 * Certificate compression methods; each pairs a numeric code, returned by getValue, with a display
 * label, returned by getName.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TlsCertCompression implements IntegerBasedTlsExtension {

    ZLIB(1, "Zlib"),
    BROTLI(2, "Brotli"),
    ZSTD(3, "Zstd");

    // Enums are already deeply immutable.
    public final String label;
    public final int code;

    /**
     * Takes code first and then label, the reverse of the order in which the fields are declared.
     */
    TlsCertCompression(int code, String label) {
        this.label = label;
        this.code = code;
    }

    /**
     * Each call returns a new modifiable list in declaration order: ZLIB, BROTLI, ZSTD.
     */
    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
        // Returns a modifiable copy of all entries.
        return new ArrayList<>(Collections.unmodifiableList(Arrays.asList(values())));
    }

    @Override
    public final String getName() {
        return label;
    }

    @Override
    public final int getValue() {
        return code;
    }
}
