/*
 * Runs VpnConnectionManager.connect with the bridge network and a bridge that cannot be read, then
 * checks the states and the error code a UI client receives. A real StateManagerService is created
 * in-process, and two StateManagerClients bind to it: "vpn" is handed to the manager, and "ui"
 * records each listener callback in events.
 */
package com.torrara.argovpn.vpnmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.os.Looper;

import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.StateManagerService;
import com.torrara.argovpn.utility.StateManagerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A connect attempt publishes its steps on the state hub and ends in the error its step reports.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnConnectionManagerTest {

    @Test
    public void unreadableBridgeIsReportedAsDecodeFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StateManagerService service = Robolectric.buildService(StateManagerService.class).create().get();
        // Registering the created service's binder under its ComponentName makes the clients'
        // bindService calls connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StateManagerService.class), service.onBind(null));
        StateManagerClient vpn = new StateManagerClient(new ContextWrapper(app), "vpn");
        StateManagerClient ui = new StateManagerClient(new ContextWrapper(app), "ui");
        List<Object> events = new CopyOnWriteArrayList<>();
        CountDownLatch errored = new CountDownLatch(1);
        ui.listeners.add(new StateManagerClient.StateManagerListener() {
            @Override
            public void onRegistered() {
            }

            @Override
            public void onStateChanged(ConnectionState state) {
                events.add(state);
            }

            @Override
            public void onError(int errorCode) {
                events.add(errorCode);
                errored.countDown();
            }
        });
        vpn.bind();
        ui.bind();
        // Idling the main looper delivers the service connections and registrations; events is
        // then cleared so that only the connect attempt is compared.
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        // Proxy off and the bridge network type send connect down the bridge path, with bridge
        // text that cannot be decoded.
        UserPref.getInstance().setUseProxy(false);
        UserPref.getInstance().setConnectionNetworkType(ConnectionNetworkType.BRIDGE_NETWORK);
        UserPref.getInstance().setBridge("not a bridge");
        ConnectionInfo[] connected = new ConnectionInfo[1];
        new VpnConnectionManager(vpn, info -> connected[0] = info).connect();

        // The first onError releases the latch. await's result is not checked, so a timeout shows
        // up as a mismatch in the event list.
        errored.await(20, TimeUnit.SECONDS);
        // States and the error code share one list in arrival order: CONNECTING,
        // CHECKING_BRIDGE_SERVER, DISCONNECTED, then the Integer 202.
        assertEquals(List.of(ConnectionState.CONNECTING, ConnectionState.CHECKING_BRIDGE_SERVER,
                ConnectionState.DISCONNECTED, 202), events);
        // The connected callback never ran, so no ConnectionInfo was produced.
        assertNull(connected[0]);
    }
}
