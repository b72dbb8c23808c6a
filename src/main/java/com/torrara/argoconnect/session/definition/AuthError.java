/*
 * Enumerates the ways authentication can fail. Each constant is bound to a fixed numeric code from
 * 400 to 406, which getErrorCode reports through the AppError interface and which is also readable
 * directly through the public code field.
 */
package com.torrara.argoconnect.session.definition;

import com.torrara.argocommon.definition.AppError;

public enum AuthError implements AppError {
    PAYLOAD_ENCRYPTION_FAILED(400), SERVER_CONNECTION_FAILED(401),
    UNSUCCESSFUL_RESPONSE_FROM_SERVER(402), AUTH_RESPONSE_IS_NULL(403),
    AUTH_DECRYPTION_FAILED(404), AUTHENTICATOR_INIT_FAILED(405),
    AUTHENTICATOR_IS_OUTDATED(406);

    public final int code;

    AuthError(int code) {
        this.code = code;
    }

    @Override
    public final int getErrorCode() {
        return code;
    }
}
