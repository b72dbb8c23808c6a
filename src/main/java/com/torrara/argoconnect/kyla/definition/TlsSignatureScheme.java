/*
 * Signature schemes, each pairing its numeric code with a label; getValue returns the code and
 * getName the label.
 */
package com.torrara.argoconnect.kyla.definition;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TlsSignatureScheme implements IntegerBasedTlsExtension {

    /**
     * Declaration order is the order getAllEntries returns, starting with ED25519 and ending with
     * the two SHA1 entries. The codes are all distinct, so each code maps to a single constant.
     */
    ED25519(0x0807, "Ed25519"),
    PKCS1_WITH_SHA256(0x0401, "PKCS1WithSHA256"),
    PKCS1_WITH_SHA384(0x0501, "PKCS1WithSHA384"),
    PKCS1_WITH_SHA512(0x0601, "PKCS1WithSHA512"),
    PSS_WITH_SHA256(0x0804, "PSSWithSHA256"),
    PSS_WITH_SHA384(0x0805, "PSSWithSHA384"),
    PSS_WITH_SHA512(0x0806, "PSSWithSHA512"),
    ECDSA_WITH_P256_AND_SHA256(0x0403, "ECDSAWithP256AndSHA256"),
    ECDSA_WITH_P384_AND_SHA384(0x0503, "ECDSAWithP384AndSHA384"),
    ECDSA_WITH_P521_AND_SHA512(0x0603, "ECDSAWithP521AndSHA512"),
    PKCS1_WITH_SHA1(0x0201, "PKCS1WithSHA1"),
    ECDSA_WITH_SHA1(0x0203, "ECDSAWithSHA1");

    // Enums are already deeply immutable.
    public final String label;
    public final int code;

    TlsSignatureScheme(int code, String label) {
        this.label = label;
        this.code = code;
    }

    /**
     * Wraps values() read-only and then copies it, so the caller receives an independent, editable
     * list of all twelve schemes.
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
