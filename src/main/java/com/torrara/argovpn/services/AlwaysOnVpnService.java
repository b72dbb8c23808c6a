/*
 * Bound service that starts a VPN connection on request: a client binds, sends message 402 through
 * the Messenger, and ServiceHandler shows a progress notification and asks the VpnController to
 * connect if it can. The StatusListener and VpnController.Listener callbacks then update that same
 * notification. onVpnStart hands the connection to ArgoVpnService when VPN consent is already
 * held, and otherwise shows a permission error.
 */
package com.torrara.argovpn.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.NotificationHelper;

import java.lang.ref.WeakReference;

import listener.StatusListener;
import vpn.VpnController;
import vpn.VpnState;

/**
 * Starts VPN Service when Always On VPN functionality is enabled.
 **/
public class AlwaysOnVpnService extends Service implements StatusListener, VpnController.Listener {
    /**
     * Notification id 7001 is also used by ArgoTileService's notifier, so both services post to
     * and cancel the same notification slot.
     */
    public final NotificationHelper notifier = new NotificationHelper(AlwaysOnVpnService.this, 7001);
    public static final int STATE_IDLE = 0;
    public final VpnController connection = new VpnController(this);
    /**
     * Clients get this Messenger's binder from onBind, and every message they send is delivered to
     * ServiceHandler.
     */
    public final Messenger messenger = new Messenger(new ServiceHandler(this));

    @Override
    public final IBinder onBind(final Intent intent) {
        return messenger.getBinder();
    }

    public static final class ServiceHandler extends Handler {
        /**
         * Weak so a queued message does not keep a destroyed service alive; once the service is
         * gone, messages are dropped.
         */
        public final WeakReference<AlwaysOnVpnService> serviceRef;

        public ServiceHandler(final AlwaysOnVpnService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            final AlwaysOnVpnService service = serviceRef.get();
            if (service != null) {
                // Only message 402 is acted on; every other code is ignored.
                if (msg.what == 402) {
                    final String defaultTitle = service.getString(R.string.app_name);
                    final String defaultDesc = service.getString(R.string.status_initializing);
                    service.notifier.create(defaultTitle, defaultDesc, null);
                    service.notifier.show();
                    final VpnController con = service.connection;
                    // When canConnect is false the notification keeps the initializing text and no
                    // connection is attempted.
                    if (con.canConnect()) {  // Connect to VPN
                        service.notifier.setText(service.getString(R.string.status_connecting));
                        service.notifier.show();
                        con.connect();
                    }
                }
            }
        }
    }

    @Override
    public void showError(final String error, final String details) {
        notifier.setTitle(error);
        notifier.setText(details);
        // The error color is not reset by showStatus, so later status text keeps it.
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
        // VpnService.prepare returns null only when the app already has VPN consent; the old
        // notification is then cancelled before handing off, otherwise the returned consent Intent
        // is not launched and an error is shown instead.
        if (VpnService.prepare(AlwaysOnVpnService.this) == null) {
            ((NotificationManager) notifier.context.getSystemService("notification")).cancel(notifier.notificationId); //cancel old notification
            ArgoVpnService.start(this, state);
        } else {
            final String title = getString(R.string.txt_error);
            final String msg = getString(R.string.vpn_permission_description);
            showError(title, msg);
        }
    }

    @Override
    public void checkProxyServer() {
        // The proxy-check text appears only when a proxy is enabled; otherwise the notification
        // keeps its previous text.
        if (AppSettings.isProxyEnabled())
            showStatus(getString(R.string.checking_proxy_server));
    }
}
