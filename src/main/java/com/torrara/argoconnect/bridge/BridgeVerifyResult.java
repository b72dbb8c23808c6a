/*
 * Possible outcomes of checking a bridge block, from empty input through to verified.
 */
package com.torrara.argoconnect.bridge;

public enum BridgeVerifyResult {
    EMPTY_INPUT, DECOMPRESSION_FAILED, MALFORMED_DATA, SIGNATURE_INVALID, UNSUPPORTED_VERSION, VERIFIED;
}
