/*
 * Cipher suites as enum constants. Each holds its numeric code, a label equal to its constant name
 * and a version tag such as "TLS 1.2"; GREASE carries the tag "RESERVED". fromCodes maps a list of
 * numeric codes to constants, keeping input order and duplicates. Codes that match no constant are
 * logged and dropped.
 */
package com.torrara.argoconnect.kyla.definition;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public enum TlsCipherSuite {

    /**
     * Every code in this enum is distinct, so the first match in fromCodes is the only match.
     * 0x000a (10) below is a different value from GREASE's 0x0A0A (2570).
     */
    GREASE(0x0A0A, "GREASE", "RESERVED"),

    TLS_RSA_WITH_3DES_EDE_CBC_SHA(0x000a, "TLS_RSA_WITH_3DES_EDE_CBC_SHA", "TLS 1.1"),
    TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA(0xc008, "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA", "TLS 1.1"),

    TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA(0xc009, "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA", "TLS 1.1"),
    TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA(0xc00a, "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", "TLS 1.1"),

    TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA(0xc012, "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS 1.1"),
    TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA(0xc013, "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS 1.1"),
    TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA(0xc014, "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS 1.1"),

    TLS_RSA_WITH_AES_128_CBC_SHA(0x002f, "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS 1.1"),
    TLS_RSA_WITH_AES_256_CBC_SHA(0x0035, "TLS_RSA_WITH_AES_256_CBC_SHA", "TLS 1.1"),

    TLS_RSA_WITH_AES_128_CBC_SHA256(0x003C, "TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS 1.2"),

    TLS_RSA_WITH_AES_128_GCM_SHA256(0x009c, "TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS 1.2"),
    TLS_RSA_WITH_AES_256_GCM_SHA384(0x009d, "TLS_RSA_WITH_AES_256_GCM_SHA384", "TLS 1.2"),

    TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256(0xc023, "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256", "TLS 1.2"),
    TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256(0xc027, "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256", "TLS 1.2"),

    TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256(0xc02b, "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS 1.2"),
    TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384(0xc02c, "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "TLS 1.2"),

    TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256(0xc02f, "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS 1.2"),
    TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384(0xc030, "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", "TLS 1.2"),
    TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305(0xcca8, "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305", "TLS 1.2"),
    TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305(0xcca9, "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305", "TLS 1.2"),

    TLS_AES_128_GCM_SHA256(0x1301, "TLS_AES_128_GCM_SHA256", "TLS 1.3"),
    TLS_AES_256_GCM_SHA384(0x1302, "TLS_AES_256_GCM_SHA384", "TLS 1.3"),
    TLS_CHACHA20_POLY1305_SHA256(0x1303, "TLS_CHACHA20_POLY1305_SHA256", "TLS 1.3");

    public final String label;
    public final int code;
    public final String version;

    TlsCipherSuite(int code, String label, String version) {
        this.label = label;
        this.code = code;
        this.version = version;
    }

    /**
     * Scans values() linearly for each input code, so the cost grows with the input size times the
     * 24 constants.
     */
    public static LinkedList<TlsCipherSuite> fromCodes(List<Integer> ints) {
        LinkedList<TlsCipherSuite> list = new LinkedList<>();
        // Each element is unboxed to int, so the list must not contain null.
        for (int i : ints) {
            TlsCipherSuite cipherSuite = null;
            for (TlsCipherSuite s : TlsCipherSuite.values()) {
                if (s.code == i) {
                    cipherSuite = s;
                    break;
                }
            }
            // An unknown code is logged at error level and skipped rather than failing the call.
            // For example, [0x1301, 0x9999, 0x1301] yields two TLS_AES_128_GCM_SHA256 entries and
            // logs "Unknown value: 39321" once.
            if (cipherSuite != null) {
                list.add(cipherSuite);
            } else {
                Logger.errorForArea(
                        LogArea.ARGO_CONNECT,
                        "TlsCipherSuite",
                        "Unknown value: " + i,
                        null
                );
            }
        }
        // Empty input gives an empty list, never null.
        return list;
    }

    public final int getCode() {
        return code;
    }

    public final String getLabel() {
        return label;
    }

    public final String getVersion() {
        return version;
    }
}
