/*
 * Test-only: a local certificate authority for the stand-in servers on 127.0.0.1. The JVM's
 * default trust store is pointed at this CA (javax.net.ssl.trustStore), so the app's own OkHttp
 * clients trust the stand-ins without any change to the app. The CA is made once per JVM (kept in
 * a temporary folder named by a system property, since Robolectric loads this class once more in
 * its sandbox) and must be installed before the app's OkBootstrap builds its client.
 */
package com.torrara.argoconnect.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class LocalTls {

    private static final String DIR_PROPERTY = "argo.test.ca.dir";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static HeldCertificate ca;

    private LocalTls() {
    }

    /**
     * Makes (or reads back) the CA and points the default trust store at it.
     */
    public static synchronized HeldCertificate install() throws Exception {
        if (ca != null) {
            return ca;
        }
        String dirName = System.getProperty(DIR_PROPERTY);
        File dir;
        if (dirName == null) {
            dir = Files.createTempDirectory("argo-test-ca").toFile();
            HeldCertificate made = new HeldCertificate.Builder()
                    .certificateAuthority(0)
                    .commonName("Argo test stand-in CA")
                    .build();
            Files.write(new File(dir, "ca.pem").toPath(),
                    (made.certificatePem() + made.privateKeyPkcs8Pem()).getBytes(StandardCharsets.US_ASCII));
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, PASSWORD);
            trust.setCertificateEntry("argo-test-ca", made.certificate());
            try (FileOutputStream out = new FileOutputStream(new File(dir, "trust.p12"))) {
                trust.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty(DIR_PROPERTY, dir.getAbsolutePath());
        } else {
            dir = new File(dirName);
        }
        ca = HeldCertificate.decode(new String(Files.readAllBytes(new File(dir, "ca.pem").toPath()), StandardCharsets.US_ASCII));
        return ca;
    }

    /**
     * Server-side TLS for a stand-in answering for the given host names or IP literals.
     */
    public static HandshakeCertificates serverCertificates(String... hosts) throws Exception {
        HeldCertificate.Builder builder = new HeldCertificate.Builder()
                .commonName(hosts[0])
                .signedBy(install());
        for (String host : hosts) {
            builder.addSubjectAlternativeName(host);
        }
        return new HandshakeCertificates.Builder()
                .heldCertificate(builder.build(), install().certificate())
                .build();
    }
}
