/*
 * Holds one GREASE marker in a registry keyed by code. Name and value are fixed constants, so
 * every instance reports "GREASE" and 0x0A0A whatever key it was registered under.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TlsGrease implements IntegerBasedTlsExtension {

    public static final TlsGrease instance;

    /**
     * A HashMap gives getAllEntries no ordering guarantee; with a single entry this makes no
     * difference.
     */
    public static final HashMap<Integer, TlsGrease> registry = new HashMap<>();

    static {
        instance = register(0x0A0A);
    }

    private static TlsGrease buildTlsGrease() {
        return new TlsGrease();
    }

    private static TlsGrease register(int code) {
        TlsGrease grease = buildTlsGrease();
        registry.put(code, grease);
        return grease;
    }

    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
        return new ArrayList<>(registry.values());
    }

    public final int getCode() {
        return 0x0A0A;
    }

    @Override
    public final String getName() {
        return "GREASE";
    }

    @Override
    public final int getValue() {
        return 0x0A0A;
    }
}
