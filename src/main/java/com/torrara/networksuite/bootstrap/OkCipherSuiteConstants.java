package com.torrara.networksuite.bootstrap;

import okhttp3.CipherSuite;

/**
 * Cipher suite lists for OkHttp connections.
 */
public final class OkCipherSuiteConstants {


    /**
     * Prevent instantiation of this utility class.<br>
     * This class provides constants only and should not be instantiated.<br>
     */
    private OkCipherSuiteConstants () {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * This order is the preference order offered in the handshake; it does not contain the TLS 1.3
     * suites below. Each suite has a forward-secret (ECDHE) key exchange and none uses 3DES.
     */
    public static final CipherSuite[] CIPHER_SUITES = {
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
    };

    // TLS 1.3 specific cipher suites
    public static final CipherSuite[] CIPHER_SUITES_TLS_13 = {
            CipherSuite.TLS_AES_128_GCM_SHA256,
            CipherSuite.TLS_AES_256_GCM_SHA384,
            CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
    };

}
