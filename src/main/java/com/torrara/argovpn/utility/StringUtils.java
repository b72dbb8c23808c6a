package com.torrara.argovpn.utility;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.torrara.argocommon.context.ContextProvider;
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
                id = 2131820980;
                break;
            case 1:
                id = 2131820982;
                break;
            case 2:
                id = 2131820976;
                break;
            case 3:
                id = 2131820977;
                break;
            case 4:
                id = 2131820975;
                break;
            case 5:
                id = 2131820973;
                break;
            case 6:
                id = 2131820979;
                break;
            case 7:
                id = 2131820971;
                break;
            case 8:
                id = 2131820972;
                break;
            case 9:
                id = 2131820970;
                break;
            case 10:
                id = 2131820978;
                break;
            case 11:
                id = 2131820974;
                break;
            case 12:
                id = 2131820981;
                break;
            case 13:
                id = 2131820969;
                break;
            default:
                // Reached only if the enum gains more values than the 14 cases handled here.
                throw new IllegalArgumentException("Invalid state: " + s);
        }

        return getString(id);
    }
}
