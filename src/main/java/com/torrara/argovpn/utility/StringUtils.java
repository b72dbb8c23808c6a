/*
 * Resolves string resources through the context from ContextProvider and maps each listed
 * ConnectionState to its display label. getStateText only picks the resource id and then goes
 * through getString, so both read from the same context and its locale.
 */
package com.torrara.argovpn.utility;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ConnectionState;

public class StringUtils {

    /**
     * Utility helper to return string for resource id.
     */
    public static String getString(@StringRes int id) {
        // ContextProvider must already hold a context when this runs; an id with no matching
        // resource makes getString throw.
        return ContextProvider.getContext().getString(id);
    }

    /**
     * Returns connection state text based on given state.
     */
    public static String getStateText(@NonNull ConnectionState s) {
        // Final with no initial value: the compiler checks that every branch below either assigns
        // it exactly once or throws.
        final int id;

        // String resource ids selected by the state
        switch (s) {
            case IDLE:
                // IDLE is labelled with the initializing text, not an idle one.
                id = R.string.state_initializing;
                break;
            case PREPARING:
                id = R.string.state_preparing;
                break;
            case DISCONNECTED:
                id = R.string.state_disconnected;
                break;
            case DISCONNECTING:
                id = R.string.state_disconnecting;
                break;
            case CONNECTING:
                id = R.string.state_connecting;
                break;
            case CHECKING_PROXY:
                id = R.string.state_checking_proxy;
                break;
            case FINDING_SERVER:
                id = R.string.state_finding_server;
                break;
            case CHECKING_BRIDGE_SERVER:
                id = R.string.state_checking_bridge_server;
                break;
            case CHECKING_FALCON_SERVER:
                id = R.string.state_checking_falcon_server;
                break;
            case AUTHENTICATING:
                id = R.string.state_authenticating;
                break;
            case ESTABLISHING:
                id = R.string.state_establishing;
                break;
            case CONNECTED:
                id = R.string.state_connected;
                break;
            case KILL_SWITCH_ACTIVATED:
                id = R.string.state_kill_switch_activated;
                break;
            case ERROR:
                id = R.string.state_error;
                break;
            default:
                // Reached for any ConnectionState constant not listed above, so such a state fails
                // loudly here instead of showing a wrong label.
                throw new IllegalArgumentException("Invalid state: " + s);
        }

        return getString(id);
    }
}
