package com.torrara.securityfusion.derivation;

import at.favre.lib.bytes.Bytes;
import at.favre.lib.bytes.MutableBytes;
import at.favre.lib.hkdf.HKDF;

import com.torrara.securityfusion.exception.KeyDerivationException;
import com.torrara.securityfusion.utility.RandomUtils;

import java.nio.charset.StandardCharsets;

/**
 * Both methods wipe the pseudorandom key in finally, whether derivation succeeds or fails.
 */
public class HKDFDerivation implements HkdfConstants {

    /**
     * Method for deriving an AES key and IV using the HKDF-SHA256 algorithm. Make sure that the key
     * provided is either random and secure or is derived through a key derivation function such as PBKDF2
     * so that anyone guessing the password has a hard time. If the key is easily guessable, the security of
     * this derivation process could be easily compromised.
     *
     * @param password is the input keying material
     * @param info     is used as the salt in HKDF
     * @return KeyIVPair which includes IV and Key bytes.
     * @throws KeyDerivationException if something goes wrong
     */
    public static KeyIvPair deriveKeyIvPair(byte[] password, byte[] info) throws KeyDerivationException {
        // Kept null until extract succeeds, so the finally block wipes only a key that exists.
        byte[] prk = null;

        // The same password and info always produce the same key and IV, so reusing them with
        // AES-GCM repeats a nonce under one key.
        try {
            // the shared HKDF-SHA256 instance
            HKDF hkdf = HKDF.fromHmacSha256();

            // extract a prk from the password
            prk = hkdf.extract(info, password);

            // expand both the AES-key and IV bytes from the prk using fixed info labels
            byte[] aesKeyBytes = hkdf.expand(prk, AES_KEY_INFO.getBytes(StandardCharsets.UTF_8), 32);
            // Different info labels make the 32-byte key and 12-byte IV independent outputs of the
            // same prk.
            byte[] ivBytes = hkdf.expand(prk, AES_IV_INFO.getBytes(StandardCharsets.UTF_8), 12);

            // Arrays are stored as given, so the caller must clear them after use.
            return new KeyIvPair(aesKeyBytes, ivBytes);
        } catch (Exception e) {
            // Failures in extract or expand are wrapped with the cause kept.
            throw new KeyDerivationException("Error occurred during the key and IV derivation process using HKDF", e);
        } finally {
            // wipe the prk from memory
            if (prk != null) {
                // Wiping works on a mutable view of prk so the sensitive bytes are overwritten.
                try (MutableBytes bytes = Bytes.wrap(prk).mutable()) {
                    bytes.secureWipe();
                }
            }
        }
    }

    /**
     * Method for deriving a secret from a derive secret using the HKDF-SHA512 algorithm. Make sure that the
     * secret is either random and secure or is created through a key derivation function such as PBKDF2 so
     * that anyone guessing the password has a hard time. If the secret is easily brute-forcible, then the generated
     * output will not be as secure.
     *
     * @param secret is the input keying material
     * @return derived 32-byte secret
     * @throws KeyDerivationException if something goes wrong
     */
    public static byte[] derive(byte[] secret) throws KeyDerivationException {
        // create a 32-byte random salt
        byte[] salt = new byte[32];
        // A fresh random salt per call means the same secret never gives the same output twice;
        // the salt is not returned, so the result cannot be derived again.
        RandomUtils.secureRandom.nextBytes(salt);
        byte[] prk = null;

        try {
            // Uses the shared SHA-512 instance, unlike the SHA-256 one built in deriveKeyIvPair.
            HKDF hkdf = HKDF.fromHmacSha512();

            // extract a prk from the salt and secret
            prk = hkdf.extract(salt, secret);

            // The info label binds the output to this purpose; changing it changes every derived
            // value.
            return hkdf.expand(prk, "ArgoVPN-Derivation".getBytes(StandardCharsets.UTF_8), 32);
        } catch (Exception exception) {
            // Failures in extract or expand are wrapped with the cause kept.
            throw new KeyDerivationException("Error occurred during derivation process using HKDF-SHA512", exception);
        } finally {
            // wipe the prk from memory
            if (prk != null) {
                try (MutableBytes bytes = Bytes.wrap(prk).mutable()) {
                    bytes.secureWipe();
                }
            }
        }
    }
}
