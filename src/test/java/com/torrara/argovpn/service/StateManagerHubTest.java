/*
 * Exercises StateManagerService as a hub between StateManagerClient instances under Robolectric.
 * The service is created directly, and its binder is registered with the shadow application, so
 * bindService hands that binder to clients once the main looper runs. One test checks that a state
 * change and an error sent by one client reach a listener on another, and that a client stops
 * hearing once it unbinds. The other checks that unbinding before the bind connects cancels it.
 */
package com.torrara.argovpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.utility.StateManagerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Two clients bound to StateManagerService: what one sets or reports, the other hears.
 */
@RunWith(RobolectricTestRunner.class)
public class StateManagerHubTest {

    /**
     * Records listener calls in arrival order in one list, as strings, states and integer codes,
     * so a single equals checks both content and order.
     */
    static class Recorder implements StateManagerClient.StateManagerListener {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onRegistered() {
            events.add("registered");
        }

        @Override
        public void onStateChanged(ConnectionState state) {
            events.add(state);
        }

        @Override
        public void onError(int errorCode) {
            events.add(errorCode);
        }
    }

    /** The state service, handed to bindService as Android hands it. */
    private static StateManagerService hostService(Application app) {
        // create() runs onCreate; the binder from onBind(null) is then what every bind to this
        // component receives.
        StateManagerService service = Robolectric.buildService(StateManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StateManagerService.class), service.onBind(null));
        return service;
    }

    @Test
    public void stateAndErrorsReachEveryClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hostService(app);

        StateManagerClient vpn = new StateManagerClient(new ContextWrapper(app), "vpn");
        StateManagerClient ui = new StateManagerClient(new ContextWrapper(app), "ui");
        Recorder uiEvents = new Recorder();
        ui.listeners.add(uiEvents);
        // bind() only starts the connection; idling the main looper delivers onServiceConnected
        // and the registration callbacks.
        vpn.bind();
        ui.bind();
        shadowOf(Looper.getMainLooper()).idle();

        // On registration the client syncs the state the service starts with.
        assertEquals(List.of("registered", ConnectionState.DISCONNECTED), uiEvents.events);

        vpn.setConnectionState(ConnectionState.CONNECTING);
        vpn.reportError(102);
        // The error code arrives boxed as an Integer, so it equals the 102 in the expected list.
        assertEquals(List.of("registered", ConnectionState.DISCONNECTED, ConnectionState.CONNECTING, 102), uiEvents.events);
        // ui's getConnectionState reflects the state that vpn set through the service.
        assertEquals(ConnectionState.CONNECTING, ui.getConnectionState());

        // An unbound client drops its writes.
        ui.unbind();
        vpn.setConnectionState(ConnectionState.CONNECTED);
        // Still four events: CONNECTED never reached the listener of the unbound ui client.
        assertEquals(4, uiEvents.events.size());
        assertEquals(ConnectionState.CONNECTED, vpn.getConnectionState());
    }

    @Test
    public void unbindWhileTheBindIsPendingUnbinds() {
        Application app = RuntimeEnvironment.getApplication();
        StateManagerService service = hostService(app);

        StateManagerClient ui = new StateManagerClient(new ContextWrapper(app), "ui");
        ui.bind();
        ui.unbind();

        // The shadow records the unbind with the client's own connection object even though that
        // connection never connected.
        assertEquals(List.of(ui.connection), shadowOf(app).getUnboundServiceConnections());
        assertFalse(ui.binding.get());
        // The dropped bind never connects the client.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ui.bound.get());
        // No callback is registered with the service, since the cancelled client never connected.
        assertEquals(0, service.callbacks.getRegisteredCallbackCount());
    }
}
