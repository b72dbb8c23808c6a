package com.torrara.securityfusion.asymmetric.ecc;

/**
 * ECC constants
 */
final class EccConstants {

    // algorithm used with the ECC signature
    static final String ECC_ALGORITHM = "SHA256withECDSA";
}
