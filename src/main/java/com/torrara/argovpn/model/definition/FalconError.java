/*
 * Falcon failures numbered 300 to 303; AppErrorFactory.fromCode looks up codes 300 to 399 among
 * these constants.
 */
package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;

public enum FalconError implements AppError {
    FALCON_AGREEMENT_REQUIRED(300),
    NO_FALCON_DOMAIN_PROVIDED(301),
    FALCON_VERSION_NOT_SUPPORTED(302),
    FALCON_SERVER_UNREACHABLE(303);

    public final int code;

    FalconError(int code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }
}
