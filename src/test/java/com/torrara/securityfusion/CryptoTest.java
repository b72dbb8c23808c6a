/*
 * Checks the crypto library's HKDF key and IV derivation, RSA-OAEP envelope with random padding
 * and gzip, ECDSA signature check, zlib inflate and Bouncy Castle registration. Each is compared
 * against reference computations made directly with JDK classes. A hand-written HKDF is first
 * matched to a known test vector and then used as the reference for the library's derivation.
 * Robolectric supplies the Android classes the library reads.
 */
package com.torrara.securityfusion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrara.securityfusion.asymmetric.ecc.ECCSignatureValidator;
import com.torrara.securityfusion.asymmetric.rsa.RsaEncryption;
import com.torrara.securityfusion.compression.DeflateCompressor;
import com.torrara.securityfusion.compression.GzipCompressor;
import com.torrara.securityfusion.derivation.HKDFDerivation;
import com.torrara.securityfusion.derivation.KeyIvPair;
import com.torrara.securityfusion.exception.AsymmetricException;
import com.torrara.securityfusion.obfuscation.DataObfuscator;
import com.torrara.securityfusion.provider.BouncyCastleProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The crypto jobs as ArgoAuthenticator/ArgoSessionManager/BridgeViewModel/RemoteConfigDecoder use them.
 * Robolectric because AsymmetricKey reads android.util.Base64 and RandomUtils android.os.Build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoTest {

    /** HKDF (RFC 5869) written out with HmacSHA256, to check the library calls against. */
    private static byte[] hkdfSha256(byte[] salt, byte[] ikm, byte[] info, int length) throws Exception {
        // Extract step: PRK = HMAC-SHA256 keyed with the salt over the input key material.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = mac.doFinal(ikm);
        // Expand step: block T(i) = HMAC(PRK, T(i-1) || info || i), where T(0) is empty and i
        // starts at 1 as a single byte.
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        ByteArrayOutputStream okm = new ByteArrayOutputStream();
        byte[] t = new byte[0];
        // The loop runs until at least length bytes are collected; for 42 bytes that is two
        // 32-byte blocks (64 bytes), which copyOf then cuts to 42.
        for (int i = 1; okm.size() < length; i++) {
            mac.update(t);
            mac.update(info);
            mac.update((byte) i);
            t = mac.doFinal();
            okm.write(t);
        }
        return Arrays.copyOf(okm.toByteArray(), length);
    }

    private static byte[] hex(String s) {
        // The prefix "01" keeps leading zero bytes from being dropped by BigInteger and stops a
        // high first digit from adding a sign byte; copyOfRange then strips that 0x01 byte,
        // leaving exactly length/2 bytes.
        byte[] b = new BigInteger("01" + s, 16).toByteArray();
        return Arrays.copyOfRange(b, 1, b.length);
    }

    @Test
    public void hkdfKeyAndIvFollowRfc5869() throws Exception {
        // the hand computation first meets RFC 5869 test case 1
        assertArrayEquals(hex("3cb25f25faacd57a90434f64d0362f2a2d2d0a90cf1a5a4c5db02d56ecc4c5bf34007208d5b887185865"),
                hkdfSha256(hex("000102030405060708090a0b0c"), hex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b"),
                        hex("f0f1f2f3f4f5f6f7f8f9"), 42));

        byte[] secret = "shared secret".getBytes(StandardCharsets.UTF_8);
        byte[] salt = "session salt".getBytes(StandardCharsets.UTF_8);
        KeyIvPair pair = HKDFDerivation.deriveKeyIvPair(secret, salt);

        // the second argument is the salt, the labels are the info, 32-byte key and 12-byte IV
        assertArrayEquals(hkdfSha256(salt, secret, "Argo-AES-Key".getBytes(StandardCharsets.UTF_8), 32), pair.key);
        // Key and IV come from separate expansions with different info, so the IV is not simply
        // the first 12 bytes of the key.
        assertArrayEquals(hkdfSha256(salt, secret, "Argo-AES-IV".getBytes(StandardCharsets.UTF_8), 12), pair.iv);

        // derive() salts at random: 32 bytes, never the same twice
        byte[] first = HKDFDerivation.derive(secret);
        // The length check fixes the output at 32 bytes, and the inequality fails if two calls
        // ever return the same bytes.
        assertEquals(32, first.length);
        assertFalse(Arrays.equals(first, HKDFDerivation.derive(secret)));
    }

    @Test
    public void rsaEnvelopeIsCiphertextPlusPaddingGzipped() throws Exception {
        // 190 = 256-byte modulus - 2 * 32 hash bytes - 2, so 190 is the largest input that still
        // fits.
        byte[] payload = new byte[190]; // the most RSA-2048 OAEP-SHA256 can take
        Arrays.fill(payload, (byte) 'x');

        byte[] ciphertext = RsaEncryption.encrypt(payload);
        // The ciphertext is one modulus-sized block: 256 bytes for a 2048-bit key.
        assertEquals(256, ciphertext.length);
        // OAEP is randomised: the same payload never gives the same block
        assertFalse(Arrays.equals(ciphertext, RsaEncryption.encrypt(payload)));

        // the request body: ciphertext, then 1..32 random bytes, gzipped
        byte[] padded = DataObfuscator.addRandomPadding(ciphertext);
        // 1 to 32 padding bytes after the 256-byte block give 257..288, and the first 256 bytes
        // must be the unchanged ciphertext.
        assertTrue(padded.length >= 257 && padded.length <= 288);
        assertArrayEquals(ciphertext, Arrays.copyOf(padded, 256));

        byte[] body = new GzipCompressor().compress(padded);
        // Reading the body with the JDK's GZIPInputStream shows the output is standard gzip.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            assertArrayEquals(padded, in.readAllBytes());
        }

        // one byte more than OAEP allows, and more than the key length, are refused
        assertThrows(AsymmetricException.class, () -> RsaEncryption.encrypt(new byte[191]));
        // 191 is one byte over the OAEP limit and 257 is over the key length; both must throw
        // AsymmetricException.
        assertThrows(AsymmetricException.class, () -> RsaEncryption.encrypt(new byte[257]));
    }

    @Test
    public void eccSignatureCheckRefusesForeignAndJunkSignatures() throws Exception {
        byte[] message = "bridge payload".getBytes(StandardCharsets.UTF_8);

        // a well-formed signature by another key is refused
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair other = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(other.getPrivate());
        signer.update(message);
        assertFalse(ECCSignatureValidator.verifySignature(message, signer.sign()));

        // bytes that are no signature at all: false or AsymmetricException, depending on the provider
        boolean accepted;
        // Junk bytes are not a valid signature encoding; some providers return false and others
        // throw, so both count as a refusal and only true fails the test.
        try {
            accepted = ECCSignatureValidator.verifySignature(message, "junk".getBytes(StandardCharsets.UTF_8));
        } catch (AsymmetricException e) {
            accepted = false;
        }
        assertFalse(accepted);
    }

    @Test
    public void zlibBlobsInflate() throws Exception {
        byte[] json = "{\"bridge\":\"config\",\"n\":1}".repeat(200).getBytes(StandardCharsets.UTF_8);
        // Deflater's default output is zlib format, with header and checksum, which
        // DeflateCompressor.decompress must read.
        Deflater deflater = new Deflater();
        deflater.setInput(json);
        deflater.finish();
        // The repeated text compresses far below its own size, so one deflate call into a buffer
        // of input length holds all of the output; length then trims the unused tail.
        byte[] buffer = new byte[json.length];
        int length = deflater.deflate(buffer);
        deflater.end();

        assertArrayEquals(json, new DeflateCompressor().decompress(Arrays.copyOf(buffer, length)));
    }

    @Test
    public void bouncyCastleIsInstalledAsBC() {
        try {
            // The finally block removes the provider, so other tests in the same JVM see the
            // provider list as it was.
            assertTrue(BouncyCastleProviderManager.getInstance().ensureProviderInstalled());
            assertTrue(BouncyCastleProviderManager.isBouncyCastleInstalled());
            assertEquals("org.bouncycastle.jce.provider.BouncyCastleProvider", Security.getProvider("BC").getClass().getName());
        } finally {
            BouncyCastleProviderManager.getInstance().removeProvider();
        }
    }
}
