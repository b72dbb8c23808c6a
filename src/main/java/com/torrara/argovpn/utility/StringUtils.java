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
        return ContextProvider.getContext().getString(id);
    }

    /**
     * Returns connection state text based on given state.
     */
    public static String getStateText(@NonNull ConnectionState s) {
        final int id;

        // String resource ids selected by the state's ordinal
        switch (s.ordinal()) {
            case 0:
                id = R.string.state_initializing;
                break;
            case 1:
                id = R.string.state_preparing;
                break;
            case 2:
                id = R.string.state_disconnected;
                break;
            case 3:
                id = R.string.state_disconnecting;
                break;
            case 4:
                id = R.string.state_connecting;
                break;
            case 5:
                id = R.string.state_checking_proxy;
                break;
            case 6:
                id = R.string.state_finding_server;
                break;
            case 7:
                id = R.string.state_checking_bridge_server;
                break;
            case 8:
                id = R.string.state_checking_falcon_server;
                break;
            case 9:
                id = R.string.state_authenticating;
                break;
            case 10:
                id = R.string.state_establishing;
                break;
            case 11:
                id = R.string.state_connected;
                break;
            case 12:
                id = R.string.state_kill_switch_activated;
                break;
            case 13:
                id = R.string.state_error;
                break;
            default:
                // Reached only if the enum gains more values than the 14 cases handled here.
                throw new IllegalArgumentException("Invalid state: " + s);
        }

        return getString(id);
    }
}
