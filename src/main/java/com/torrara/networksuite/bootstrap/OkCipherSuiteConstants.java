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
     * suites below.
     */
    public static final CipherSuite[] CIPHER_SUITES = {
            CipherSuite.e,
            CipherSuite.f,
            CipherSuite.g,
            CipherSuite.h,
            CipherSuite.i,
            CipherSuite.j,
            CipherSuite.l,
            CipherSuite.m,
            CipherSuite.n,
            CipherSuite.o,
            CipherSuite.p,
            CipherSuite.q,
            CipherSuite.r,
            CipherSuite.u,
            CipherSuite.s,
            CipherSuite.v,
            CipherSuite.t,
            CipherSuite.w,
            CipherSuite.x,
            CipherSuite.k,
    };

    // TLS 1.3 specific cipher suites
    public static final CipherSuite[] CIPHER_SUITES_TLS_13 = {
            CipherSuite.y,
            CipherSuite.z,
            CipherSuite.A,
    };

}
