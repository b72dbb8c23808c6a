/*
 * Key-share groups in an insertion-ordered registry: the GREASE entries loaded for TlsGrease come
 * first, then X25519, which is also kept in the x25519 field. There is no public register method,
 * so entries are added only in the static block; instances made with the public constructor stay
 * out of the registry.
 */
package com.torrara.argoconnect.kyla.definition;

import static com.torrara.argoconnect.kyla.constant.ExtensionConstants.SUP_GROUP_X25519;

import androidx.annotation.NonNull;

import com.torrara.argoconnect.kyla.utility.TlsExtensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TlsKeyShare extends GreaseSupport<TlsKeyShare> implements IntegerBasedTlsExtension {

    public static final TlsKeyShare x25519;

    public final String name;

    public final int code;

    public TlsKeyShare(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Declared before the static block, which runs after it and writes into it; reversing the two
     * would make put run on a null map.
     */
    public static final LinkedHashMap<Integer, TlsKeyShare> registry = new LinkedHashMap<>();

    static {
        for (TlsGrease grease : (List<TlsGrease>) TlsExtensionUtils.loadAllEntries(TlsGrease.class)) {
            TlsKeyShare keyShare = new TlsKeyShare(grease.getName(), grease.getValue());
            registry.put(keyShare.code, keyShare);
        }
        // SUP_GROUP_X25519 is a short widened to int, so this key matches TlsCurve's X25519 code.
        TlsKeyShare keyShare = new TlsKeyShare("X25519", SUP_GROUP_X25519);
        registry.put(keyShare.code, keyShare);
        x25519 = keyShare;
    }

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
