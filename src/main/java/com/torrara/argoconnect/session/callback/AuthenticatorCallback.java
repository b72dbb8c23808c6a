package com.torrara.argoconnect.session.callback;

import com.torrara.argoconnect.session.definition.AuthError;
import com.torrara.argoconnect.session.model.ConnectionInfo;

/**
 * Callback for the result of an authentication request.
 */
public interface AuthenticatorCallback {

    /**
     * Called after a successful authentication with the resulting connection info.
     */
    void onAuthSuccess(ConnectionInfo info);

    /**
     * Called on authentication error.
     */
    void onAuthError(AuthError error);
}
