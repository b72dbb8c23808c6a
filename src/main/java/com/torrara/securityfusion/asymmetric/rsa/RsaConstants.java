package com.torrara.securityfusion.asymmetric.rsa;

import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.PSource;

/**
 * RSA constants which are used in encryption
 */
final class RsaConstants {

    // mgf1 parameter specification for encryption and decryption
    public static final MGF1ParameterSpec mgf1Spec = MGF1ParameterSpec.SHA256;

    // pSpecified for encryption and decryption
    public static final PSource.PSpecified pSource = PSource.PSpecified.DEFAULT;
}
