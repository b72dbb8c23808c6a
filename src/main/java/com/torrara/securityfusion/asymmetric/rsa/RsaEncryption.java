package com.torrara.securityfusion.asymmetric.rsa;

import com.torrara.securityfusion.asymmetric.AsymmetricKey;
import com.torrara.securityfusion.exception.AsymmetricException;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;

/**
 * Encrypts with a single bundled RSA public key, so only the holder of the matching private key
 * can read the result.
 */
public class RsaEncryption {

    /**
     * Method for encrypting messages using the bundled RSA-2048 public key.
     *
     * @param messageBytes which is the plaintext message in bytes
     * @return ciphertext message
     * @throws AsymmetricException if something goes wrong
     */
    public static byte[] encrypt(byte[] messageBytes) throws AsymmetricException {
        // if the message is more than rsa-2048 key length (256 bytes) throw an exception
        if (messageBytes.length > 256) {
            // This check only catches sizes above 256; OAEP with SHA-256 on a 2048-bit key fits at
            // most 256 - 2*32 - 2 = 190 bytes, so 191 to 256 bytes fail in doFinal instead.
            throw new AsymmetricException("Data size is more than RSA key length");
        }

        // Parameters must be identical on the decrypting side, or decryption fails.
        try {
            // parse the base64 key string into a public key
            PublicKey rsa2048PublicKey = AsymmetricKey.parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz/M4JOwjHadx2ZsZZOATv0sT+YCtleYy4BPBBYA1KKypT59gVc5y1geVIbV6ssktTGnWE7q2BQsKG6QLZ13Xzdc/uYHm8hcQewlsUrh5i3qs9kyZSHXV9TqPna4sKX9pVxMxO+PfUWABzygRgDdpP3x/Y8my7oh3NVbRKrWrabcAtuyL3mdQGCWHooaVQfYttLWBuCSDUF8C5AnDUNQ5DnOrQFt8bKMQoqt7aj97Ecf2TiU0jxUAKt5QpmuS+Yjrny6/U7aCFU9iP+uQFwKNBRpxwlR/OS4mIq9gCWkrI7FWJ2i4AGU878IwiwGKYwvJK2Pyk3+6fW4dVg7+K+6B7QIDAQAB",
                    "RSA");
            // create an RSA cipher instance
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding");
            // initialize the cipher with the public key, OAEP SHA256-MGF1SHA256 parameters and encryption mode
            rsaCipher.init(Cipher.ENCRYPT_MODE, rsa2048PublicKey, new OAEPParameterSpec("SHA-256", "MGF1", RsaConstants.mgf1Spec, RsaConstants.pSource));

            // return the encrypted message in bytes
            return rsaCipher.doFinal(messageBytes);
        } catch (Exception e) {
            // Wraps padding, size and provider errors alike, keeping the cause.
            throw new AsymmetricException("Failed to encrypt message with RSA", e);
        }
    }
}
