package com.torrara.securityfusion.asymmetric.rsa;

import javax.crypto.Mac;

/**
 * Static and mutable, so every user shares and may replace this one instance.
 */
public class RsaMac {

    // shared Mac instance
    public static Mac mac;
}
