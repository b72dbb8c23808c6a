/*
 * Named-group codes; TlsCurve and TlsKeyShare register under these values, widened from short to
 * int.
 */
package com.torrara.argoconnect.kyla.constant;

public final class ExtensionConstants {

    public static final short SUP_GROUP_X25519 = 0x001d;

    public static final short SUP_GROUP_CURVE_P256 = 0x0017;

    public static final short SUP_GROUP_CURVE_P384 = 0x0018;

    public static final short SUP_GROUP_CURVE_P521 = 0x0019;
}
