/*
 * Keeps the TLS version codes in a static registry keyed by code, a LinkedHashMap that keeps
 * insertion order. The static block fills it from the GREASE entries and then through register,
 * and getAllEntries copies its values in that order.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import com.torrara.argoconnect.kyla.utility.TlsExtensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * TLS versions offered in the SupportedVersions extension, built like TlsKeyShare: GREASE first,
 * then TLS 1.3 and TLS 1.2.
 */
public class TlsVersion extends GreaseSupport<TlsVersion> implements IntegerBasedTlsExtension {

    /**
     * Set in the static block by register, so it is the same object the registry holds.
     */
    public static final TlsVersion tls13;

    public static final TlsVersion tls12;

    public final String name;

    public final int code;

    /**
     * Builds a version without adding it to the registry.
     */
    public TlsVersion(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * This field must stay above the static block that fills it.
     */
    public static final LinkedHashMap<Integer, TlsVersion> registry = new LinkedHashMap<>();

    static {
        for (TlsGrease grease : (List<TlsGrease>) TlsExtensionUtils.loadAllEntries(TlsGrease.class)) {
            TlsVersion version = new TlsVersion(grease.getName(), grease.getValue());
            registry.put(version.code, version);
        }
        tls13 = register(0x0304, "TLS 1.3");
        tls12 = register(0x0303, "TLS 1.2");
    }

    /**
     * A code already present is replaced but keeps its original place in the order.
     */
    public static TlsVersion register(int code, String name) {
        TlsVersion version = new TlsVersion(name, code);
        registry.put(code, version);
        return version;
    }

    /**
     * A new list on each call, so changes to it leave the registry as it is.
     */
    public static @NonNull List<? extends IntegerBasedTlsExtension> getAllEntries() {
        return new ArrayList<>(registry.values());
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getValue() {
        return code;
    }
}
