package com.torrara.securityfusion.derivation;

interface HkdfConstants {

    // info labels used when expanding the AES key and IV with HKDF-SHA256. Do not change these values.
    String AES_IV_INFO = "Argo-AES-IV";

    /**
     * Changing either label changes every derived key and IV, so data protected before cannot be
     * recovered.
     */
    String AES_KEY_INFO = "Argo-AES-Key";
}
