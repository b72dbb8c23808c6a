package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.torrara.argoconnect.session.ArgoSessionManager;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.vpnmanager.keepalive.KeepAliveWorker;

import org.junit.Test;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;

/**
 * The keep-alive work sends the keep-alive request; an ERROR answer, or FAILED more than 9 h after the last success,
 * activates the kill switch.
 */
public class KeepAliveTest extends ConnectHostCase {

    /** One run of the keep-alive work the service scheduled (its input: the schedule's UUID); waits for the request. */
    private void keepAliveWork(ArgoVpnService service) throws Exception {
        int requests = host.sessionRequests.get();
        Data input = new Data.Builder().putString("KEEPALIVE_UUID", service.keepAliveManager.getKeepAliveUuid().toString()).build();
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, List.of(), new WorkerParameters.RuntimeExtras(),
                1, 0, Runnable::run, Dispatchers.getDefault(), null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new KeepAliveWorker(host.app, parameters).doWork());
        ConnectHost.idle();
        long deadline = System.currentTimeMillis() + 10_000;
        while (host.sessionRequests.get() == requests && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(requests + 1, host.sessionRequests.get());
    }

    @Test
    public void errorOrLongFailureActivatesTheKillSwitch() throws Exception {
        ArgoVpnService service = connectFromApp();

        // FAILED (server down) soon after a success: nothing
        host.down = true;
        keepAliveWork(service);
        Thread.sleep(300);
        assertNull(host.nextVpnIntentNow());

        // ERROR (refused, even-length answer): kill switch
        host.down = false;
        host.session.accept.set(false);
        keepAliveWork(service);
        host.deliverServiceIntent();
        assertEquals(ConnectionState.KILL_SWITCH_ACTIVATED, service.getConnectionState());
        Notification shown = shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(7000);
        assertEquals(1, shown.actions.length);
        assertEquals("com.torrara.argovpn.action.STOP_VPN", shadowOf(shown.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(host.app.getString(R.string.vpn_notification_title_kill_switch_activated) + " | "
                + host.app.getString(R.string.vpn_notification_text_kill_switch_activated), host.notificationText(7000));

        // FAILED more than 9 h after the last success: kill switch again
        host.down = true;
        ArgoSessionManager.getInstance().lastSuccessfulKeepAlive = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(9) - 60_000;
        keepAliveWork(service);
        assertEquals("com.torrara.argovpn.action.ACTIVE_KILL_SWITCH", host.nextVpnIntent().getAction());
    }
}
