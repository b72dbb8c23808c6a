/*
 * Bridge failures numbered 200 to 205; AppErrorFactory.fromCode sends codes 200 to 299 here, so
 * new constants need unique codes in that range.
 */
package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;

public enum BridgeError implements AppError {
    INVALID_BRIDGE_CONFIG(200),
    NO_BRIDGE_CONFIG(201),
    FAILED_TO_DECODE_BRIDGE(202),
    BRIDGE_SERVER_UNREACHABLE(203),
    BRIDGE_VERSION_NOT_SUPPORTED(204),
    BRIDGE_SIGNATURE_NOT_VERIFIED(205);

    public final int code;

    BridgeError(int code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
