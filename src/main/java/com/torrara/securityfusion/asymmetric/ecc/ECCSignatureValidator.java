package com.torrara.securityfusion.asymmetric.ecc;

import com.torrara.securityfusion.asymmetric.AsymmetricKey;
import com.torrara.securityfusion.exception.AsymmetricException;

import java.security.Signature;

/**
 * Class for validating ECC signatures
 */
public class ECCSignatureValidator {

    /**
     * Method for validating an ECDSA signature of a message against the bundled ECC public key.
     *
     * @param messageBytes   which is in bytes
     * @param signatureBytes which is in bytes
     * @return true if the signature is correct
     * @throws AsymmetricException if something goes wrong
     */
    public static boolean verifySignature(byte[] messageBytes, byte[] signatureBytes) throws AsymmetricException {
        try {
            // The signature algorithm must match the EC curve of the bundled key below, or
            // initVerify fails.
            Signature verifier = Signature.getInstance(EccConstants.ECC_ALGORITHM);
            // The key is parsed on every call; changing this string changes which signer's
            // messages are accepted.
            verifier.initVerify(AsymmetricKey.parsePublicKey("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEwVEhfRU709R1WPT3cVgu2beUJGJ7OHk27uQjfc6PxpLdg+GKqm/t8c2GMH6FCgcRsB+s8FH+YD8gXiiE5b4g/Q==",
                    "EC"));
            verifier.update(messageBytes);

            // A signature that is well formed but wrong returns false; malformed signature bytes
            // throw and are wrapped below.
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            throw new AsymmetricException("Failed to check the ECDSA signature", e);
        }
    }
}
