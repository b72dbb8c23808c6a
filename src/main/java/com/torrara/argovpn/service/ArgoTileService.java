/*
 * Quick Settings tile that mirrors the VPN connection state and starts or stops the VPN when
 * tapped. When the tile starts listening it applies the IDLE look, then binds a StateManagerClient
 * whose TileStateListener passes each ConnectionState to updateView. onClick reads the tile's
 * current state rather than a stored field, so the action depends on what updateView last applied.
 * Stopping listening or destroying the service releases the client through releaseStateManager.
 */
package com.torrara.argovpn.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.VpnService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.utility.geodevice.AndroidCompat;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.utility.StateManagerClient;

@RequiresApi
public class ArgoTileService extends TileService {
    private static final String TAG = "ArgoTileService";
    public static final int DEFAULT_STATE = Tile.STATE_UNAVAILABLE;

    public StateManagerClient stateClient;
    public StateManagerClient.StateManagerListener stateListener;

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Logger.verbose(TAG, "Tile became visible", null);

        // Applies the IDLE look before any state arrives from the client, replacing whatever the
        // tile showed earlier.
        updateView(ConnectionState.IDLE);

        stateClient = new StateManagerClient(this, TAG);
        stateListener = new TileStateListener(this);

        // The listener is added before bind() is called, and both references are kept in fields so
        // releaseStateManager can remove this same listener later.
        stateClient.listeners.add(stateListener);

        stateClient.bind();
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
        Logger.verbose(TAG, "Tile is no longer visible", null);
        releaseStateManager();
    }

    @Override
    public final void onDestroy() {
        Logger.verbose(TAG, "ArgoTileService.onDestroy() has been called.", null);
        super.onDestroy();
        // releaseStateManager may already have run from onStopListening; its null checks make a
        // second call skip the client work and only call stopSelf.
        releaseStateManager();
    }

    @Override
    public final void onClick() {
        Tile tile = this.getQsTile();
        // The tile's own state chooses the action: inactive starts the VPN, active stops it, and
        // any other state does nothing.
        int toggleState = tile.getState();
        Logger.debug(TAG, "Tile.onClick() has been called. State: " + toggleState, null);

        switch (toggleState) {
            case Tile.STATE_INACTIVE: {
                Context appContext = getApplicationContext();
                // VpnService.prepare returns null only when the app already holds VPN consent;
                // otherwise it returns an Intent for the consent dialog, which is not launched
                // here, and an error toast is shown instead.
                Intent intent = VpnService.prepare(appContext);
                if (intent == null) {
                    Logger.debug(TAG, "Starting VPN Service....", null);
                    ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
                } else {
                    Logger.error(TAG, "VPN permission is not granted.", null);
                    AppErrorMessage errorMessage =
                            ErrorMessageProvider.getErrorMessage(113);
                    Toast.makeText(appContext, errorMessage.message, Toast.LENGTH_LONG).show();
                }
                break;
            }

            case Tile.STATE_ACTIVE: {
                Logger.debug(TAG, "Stopping VPN Service....", null);
                ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.STOP_VPN");
                break;
            }

            default: {
                Logger.verbose(TAG, "onClick() ignored", null);
                break;
            }
        }
    }

    /**
     * Safely unregisters listeners and releases the StateManagerClient connection.
     */
    public final void releaseStateManager() {
        if (stateClient != null) {
            if (stateListener != null) {
                stateClient.listeners.remove(stateListener);
                stateListener = null;
                Logger.verbose(TAG, "stateManagerListener has been removed.", null);
            }

            try {
                // Any exception from unbind is logged and swallowed so stateClient is still
                // cleared and stopSelf still runs.
                stateClient.unbind();
            } catch (Exception e) {
                Logger.error(TAG, "Error unbinding service.", e);
            }
            stateClient = null;
        }
        stopSelf();
    }

    public final void updateView(ConnectionState newState) {
        Logger.verbose(TAG, "updateView(" + newState + ") has been called", null);

        Tile t = getQsTile();
        // getQsTile can return null when the tile is not bound, so the update is skipped then.
        if (t == null) {
            return;
        }

        t.setLabel(getString(R.string.app_name));
        t.setIcon(Icon.createWithResource(this, R.drawable.ic_notification));

        switch (newState) {
            case IDLE:
                AndroidCompat.setTileUnavailable(t);
                break;

            case CONNECTED:
                AndroidCompat.setTileActive(t);
                break;

            case DISCONNECTED:
                AndroidCompat.setTileInactive(t);
                break;

            default:
                // Fallback
                AndroidCompat.setTileUnavailable(t);
                break;
        }

        // Changes made to the Tile are only shown once updateTile pushes them to the system.
        t.updateTile();
    }
}
