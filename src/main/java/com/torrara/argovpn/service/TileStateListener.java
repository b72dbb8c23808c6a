/*
 * Listener that ArgoTileService gives to its StateManagerClient: each state change is forwarded to
 * the tile's updateView, while errors and registration are only logged. It holds the tile service
 * directly, and ArgoTileService removes the listener from the client and drops its own reference
 * in releaseStateManager.
 */
package com.torrara.argovpn.service;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.utility.StateManagerClient;

class TileStateListener implements StateManagerClient.StateManagerListener {
    public final ArgoTileService tileService;

    public TileStateListener(ArgoTileService tileService) {
        this.tileService = tileService;
    }

    @Override
    public final void onStateChanged(ConnectionState state) {
        tileService.updateView(state);
    }

    @Override
    public final void onError(int errorCode) {
        Logger.verbose("ArgoTileService", "Received error code: " + errorCode, null);
    }

    @Override
    public final void onRegistered() {
        Logger.verbose("ArgoTileService", "StateManagerService successfully bound in ArgoTileService.", null);
    }
}
