/*
 * Display data for one connection network type: the label string resource is picked from the type,
 * while the icon and description resources are passed in.
 */
package com.torrara.argovpn.model;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argovpn.R;

public class NetworkTypeItem {

    public final int labelResId;
    public final int iconResId;
    public final int descriptionResId;

    public NetworkTypeItem(ConnectionNetworkType networkType, int iconResId, int descriptionResId) {
        // A null type throws NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (networkType) {
            case PUBLIC_NETWORK:
                this.labelResId = R.string.connection_network_name_public;
                break;
            case BRIDGE_NETWORK:
                this.labelResId = R.string.connection_network_name_bridge;
                break;
            case FALCON_NETWORK:
                this.labelResId = R.string.connection_network_name_falcon;
                break;
            // Any other type is logged and shown with the generic invalid label instead of
            // failing.
            default:
                Logger.debug("NetworkTypeItem", "Invalid Network type: " + networkType.name(), null);
                this.labelResId = R.string.common_text_invalid;
                break;
        }
        this.iconResId = iconResId;
        this.descriptionResId = descriptionResId;
    }
}
