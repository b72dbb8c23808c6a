/*
 * Test stand-in for the public certificate authorities the app's TLS clients trust (system trust).
 * test-root.pem beside this file is a test-only root CA (certificate and key, made for these
 * stand-ins); test-truststore.p12 (password "changeit") holds only its certificate. install() points
 * the JVM's default trust store at that file, so OkHttp clients built afterwards trust the
 * stand-ins; serverSocketFactory() issues a server certificate signed by the root for the host
 * names a local stand-in server answers for. No key or certificate of the project is replaced.
 */
package com.torrara.networksuite.standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class LocalTls {
    private static final File DIR = new File("stubs/test/com/torrara/networksuite/standin");

    private LocalTls() {
    }

    /**
     * Sets javax.net.ssl.trustStore to the stand-in trust store unless it is set already. Must run
     * before OkBootstrap builds its client, which keeps the trust it finds then.
     */
    public static void install() {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(DIR, "test-truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    /** A server socket factory whose certificate, signed by the test root, names these hosts. */
    public static SSLSocketFactory serverSocketFactory(String... hostNames) throws Exception {
        install();
        HeldCertificate root = HeldCertificate.decode(
                new String(Files.readAllBytes(new File(DIR, "test-root.pem").toPath()), StandardCharsets.US_ASCII));
        HeldCertificate.Builder builder = new HeldCertificate.Builder().signedBy(root).commonName(hostNames[0]);
        for (String host : hostNames) builder.addSubjectAlternativeName(host);
        return new HandshakeCertificates.Builder()
                .heldCertificate(builder.build(), root.certificate())
                .build()
                .sslSocketFactory();
    }
}
