package com.torrara.securityfusion.derivation;

public class KeyIvPair {

    // key in bytes
    public final byte[] key;

    // iv in bytes
    public final byte[] iv;

    /**
     * References are kept, not copied, so later changes to the arrays show through here.
     */
    public KeyIvPair(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }
}
