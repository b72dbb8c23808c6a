package com.torrara.securityfusion.asymmetric;

import android.util.Base64;

import com.torrara.securityfusion.exception.AsymmetricException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Class for parsing different types of asymmetric key pairs.
 */
public class AsymmetricKey {

    /**
     * Method for parsing a base64 public key based on specified algorithm.
     *
     * @param base64PublicKey which will be used
     * @param algorithm       which will be used {@link KeyFactory#getInstance(String)}
     * @return parsed public key
     * @throws AsymmetricException if something goes wrong when parsing
     */
    public static PublicKey parsePublicKey(String base64PublicKey, String algorithm) throws AsymmetricException {
        // Null input gives a NullPointerException, which the catch below rewraps like any other
        // failure.
        try {
            // The base64 text must hold an X.509 SubjectPublicKeyInfo encoding; base64 errors
            // surface as IllegalArgumentException and are wrapped below.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(base64PublicKey.getBytes(), Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

            return keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            // Every failure, including an unknown algorithm name, reaches callers as
            // AsymmetricException with the original cause kept.
            throw new AsymmetricException("Failed to get public key", e);
        }
    }
}
