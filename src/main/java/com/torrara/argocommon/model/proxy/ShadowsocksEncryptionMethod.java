/*
 * Maps each supported Shadowsocks cipher to its lowercase method string; fromMethod looks a string
 * up and getSupportedEncryptionMethods lists them all.
 */
package com.torrara.argocommon.model.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public enum ShadowsocksEncryptionMethod {
    AES_256_GCM("aes-256-gcm"),
    AES_128_GCM("aes-128-gcm"),
    CHACHA20_POLY1305("chacha20-poly1305"),
    CHACHA20_IETF_POLY1305("chacha20-ietf-poly1305"),
    NONE("none"),
    PLAIN("plain");

    private final String method;

    ShadowsocksEncryptionMethod(String method) {
        this.method = method;
    }

    /**
     * Matching ignores case, so "AES-256-GCM" returns AES_256_GCM; unknown strings and null both
     * return null, since equalsIgnoreCase(null) is false.
     */
    @Nullable
    public static ShadowsocksEncryptionMethod fromMethod(String method) {
        for (ShadowsocksEncryptionMethod ifItt : ShadowsocksEncryptionMethod.values()) {
            if (ifItt.getMethod().equalsIgnoreCase(method)) {
                return ifItt;
            }
        }
        return null;
    }

    @NonNull
    public static List<String> getSupportedEncryptionMethods() {
        // A new list is built on every call, in declaration order, so callers may change it
        // without affecting later calls.
        List<String> methods = new ArrayList<>();
        for (ShadowsocksEncryptionMethod ifItt : ShadowsocksEncryptionMethod.values()) {
            methods.add(ifItt.getMethod());
        }
        return methods;
    }

    public String getMethod() {
        return method;
    }
}
