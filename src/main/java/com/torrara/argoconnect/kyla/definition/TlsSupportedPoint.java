package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * EC point formats of the SupportedPoints extension, each with its numeric code (0 is
 * uncompressed).
 */
public enum TlsSupportedPoint implements IntegerBasedTlsExtension {

    UNCOMPRESSED(0, "Uncompressed"),
    ANSI_X962_COMPRESSED_PRIME(1, "ANSIX962CompressedPrime"),
    ANSI_X962_COMPRESSED_CHAR2(2, "ANSIX962CompressedChar2");

    public final String label;
    public final int code;

    TlsSupportedPoint(int code, String label) {
        this.label = label;
        this.code = code;
    }

    /**
     * The list is a fresh copy, in declaration order.
     */
    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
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
