/*
 * Quick Settings tile that toggles the VPN. onClick sends a stop command when the tile is active,
 * or, when it is inactive and the shared ApplicationLoader.legacyVersion state equals 6, shows a
 * notification and asks the VpnController to connect. While the tile is listening, StateReceiver
 * parses state broadcasts into an integer, stores it in legacyVersion and shows the tile as active
 * only for state 4. onVpnStart hands off to ArgoVpnService when VPN consent is held, and otherwise
 * shows an error and resets the state to 6.
 */
package com.torrara.argovpn.services;

import icon.IconFactory;

import state.StateParser;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.torrara.argovpn.ApplicationLoader;
import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.NotificationHelper;

import command.ServiceCommand;
import compat.TileCompat;

import java.util.Objects;

import listener.StatusListener;
import vpn.VpnController;
import vpn.VpnState;

/**
 * Starts VPN Service when Connect from QS Tile is clicked.
 **/
@TargetApi(Build.VERSION_CODES.N)
public class ArgoTileService extends TileService implements StatusListener, VpnController.Listener {
    public static final int STATE_IDLE = 0;
    public final VpnController connection = new VpnController(this);
    public final NotificationHelper notifier = new NotificationHelper(this, 7001);
    /**
     * Non-null only between onStartListening and onStopListening; onStopListening checks for null
     * so it never unregisters twice.
     */
    public StateReceiver stateReceiver;

    /**
     * Returns early when no tile is bound; a state other than active or inactive just pushes the
     * tile unchanged.
     */
    public final void updateTile(final int newState) {
        final Tile qsTile = getQsTile();
        if (qsTile == null) return;
        // Both branches set the same label and icon; only the active or inactive look applied
        // through TileCompat differs.
        if (newState == Tile.STATE_ACTIVE) {
            TileCompat.setActive(qsTile);
            qsTile.setLabel(getString(R.string.app_name));
            qsTile.setIcon(IconFactory.create(ApplicationLoader.appContext));
        } else if (newState == Tile.STATE_INACTIVE) {
            TileCompat.setInactive(qsTile);
            qsTile.setLabel(getString(R.string.app_name));
            qsTile.setIcon(IconFactory.create(ApplicationLoader.appContext));
        }
        qsTile.updateTile();
    }

    @Override
    public void showError(final String error, final String details) {
        notifier.setTitle(error);
        notifier.setText(details);
        notifier.setColor(R.color.error);
        notifier.show();
    }

    @Override
    public void showStatus(final String status) {
        notifier.setText(status);
        notifier.show();
    }

    @Override
    public void onVpnStart(final VpnState state) {
        // prepare returns null only when VPN consent is already held; otherwise its consent Intent
        // is not launched and the error path runs.
        if (VpnService.prepare(ArgoTileService.this) == null) {
            ((NotificationManager) notifier.context.getSystemService("notification")).cancel(notifier.notificationId);
            ArgoVpnService.start(this, state);
        } else {
            final String title = getString(R.string.txt_error);
            final String msg = getString(R.string.vpn_permission_description);
            showError(title, msg);
            // The tile is redrawn only if the stored state was not already 6, and the state is
            // then forced to 6 so the next click is accepted.
            if (ApplicationLoader.legacyVersion != 6)
                updateTile(Tile.STATE_INACTIVE);
            ApplicationLoader.legacyVersion = 6;
        }
    }

    @Override
    public void checkProxyServer() {
        if (AppSettings.isProxyEnabled())
            showStatus(getString(R.string.checking_proxy_server));
    }

    @Override
    public void onClick() {
        // Tile states other than active and inactive, such as unavailable, match no case and the
        // click does nothing.
        switch (getQsTile().getState()) {
            case Tile.STATE_ACTIVE:
                // State 6 is stored right away, without waiting for a broadcast, so the tile
                // accepts the next connect click.
                ServiceCommand.send(this, "com.torrara.argonvpn.action.stopvpn");
                ApplicationLoader.legacyVersion = 6;
                break;
            case Tile.STATE_INACTIVE:
                // A new connection starts only from state 6
                if (ApplicationLoader.legacyVersion != 6) {
                    // Any other stored state drops the click after logging, so repeated clicks
                    // before the state returns to 6 start no further attempts.
                    Log.e("ArgoTileService", "Click Rejected");
                    return;
                }
                final String title = getString(R.string.app_name);
                final String stat = getString(R.string.status_initializing);
                notifier.create(title, stat, null);
                notifier.show();
                // Same order as the 402 handler in AlwaysOnVpnService: initializing text first,
                // then connecting text only if canConnect allows it.
                if (connection.canConnect()) {
                    notifier.setText(getString(R.string.status_connecting));
                    notifier.show();
                    connection.connect();
                }
                break;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Any exception here falls back to drawing the tile as inactive.
        try {
            // Only state 4 is shown as active here, matching the receiver.
            if (ApplicationLoader.legacyVersion == 4)
                updateTile(Tile.STATE_ACTIVE);
            else updateTile(Tile.STATE_INACTIVE);
        } catch (Exception e) {
            updateTile(Tile.STATE_INACTIVE);
        }
        // A fresh receiver is registered each time listening starts and removed in
        // onStopListening, so broadcasts update the tile only while it is shown.
        stateReceiver = new StateReceiver();
        // Only senders holding the BROADCASTER permission are accepted, and only intents with this
        // action reach onReceive.
        registerReceiver(stateReceiver, new IntentFilter("com.torrara.argonvpn.broadcast.activity"), "com.torrara.argovpn.permission.BROADCASTER", null);
    }

    @Override
    public void onStopListening() {
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        super.onStopListening();
    }

    /**
     * Receives VPN state broadcasts and updates the tile.
     **/
    public final class StateReceiver extends BroadcastReceiver implements StatusListener {

        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // A missing data extra becomes the string NULL, so the equals checks never see null.
            final String data = Objects.toString(intent.getStringExtra("data"), "NULL");
            // A state-change message and a current-state reply are handled the same way.
            if (data.equals("com.torrara.argonvpn.message.statechanged") || data.equals("com.torrara.argonvpn.message.currentstate")) {
                final String state = intent.getStringExtra("extra");
                // A broadcast without the extra leaves the stored state and the tile unchanged.
                if (state != null) {
                    final int ivConnect = StateParser.parse(state);
                    // The tile is redrawn only when the parsed state differs from the stored one;
                    // for example, with 6 stored, a broadcast parsing to 4 stores 4 and shows
                    // active, and a second 4 is ignored.
                    if (ApplicationLoader.legacyVersion != ivConnect) {
                        ApplicationLoader.legacyVersion = ivConnect;
                        // Only state 4 shows the tile as active
                        updateTile(ivConnect == 4 ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
                    }
                }
            }
        }
    }
}
