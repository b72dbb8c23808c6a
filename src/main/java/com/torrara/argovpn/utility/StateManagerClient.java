package com.torrara.argovpn.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.service.IStateManagerCallback;
import com.torrara.argovpn.service.IStateManagerService;
import com.torrara.argovpn.service.StateManagerService;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The client class that connects to and syncs its data with StateManagerService.
 */
public final class StateManagerClient {

    public final Context context;
    public final String tag;

    public final AtomicBoolean bound = new AtomicBoolean(false);
    public final AtomicBoolean binding = new AtomicBoolean(false);

    // Client stub that communicates with the StateManagerService
    public IStateManagerService service;

    // The listener objects that receive the updated values
    public final CopyOnWriteArraySet<StateManagerListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Receives pushed state and errors from the service and fans them out to every listener on the
     * binder thread.
     */
    public final IStateManagerCallback callback = new IStateManagerCallback.Stub() {

        {
            this.attachInterface(this, "com.torrara.argovpn.service.IStateManagerCallback");
        }

        @Override
        public void onStateChanged(int connection_state) {
            // The value is an ordinal of ConnectionState and must match the enum order on the
            // sending side.
            Logger.verbose("StateManagerClient", "<" + tag + "> Connection state changed: " + ConnectionState.values()[connection_state], null);

            // Notify the listeners
            final ConnectionState state = ConnectionState.values()[connection_state];
            // CopyOnWriteArraySet lets listeners be added or removed while this loop runs without
            // a concurrent-modification error.
            StateManagerClient.this.listeners.forEach(listener -> {
                if (listener != null)
                    listener.onStateChanged(state);
            });
        }

        @Override
        public void onError(int error_code) {
            StateManagerClient.this.listeners.forEach(listener -> {
                if (listener != null)
                    listener.onError(error_code);
            });
        }
    };

    public final ServiceConnection connection = new ServiceConnection() {

        public final void onServiceConnected(ComponentName name, IBinder data) {
            Logger.verbose("StateManagerClient", "<" + StateManagerClient.this.tag + "> Connected to StateManagerService", null);

            // Bind and attach to the service via IPC
            StateManagerClient.this.service = IStateManagerService.Stub.asInterface(data);
            // bound is set before registering, so setConnectionState and reportError can run even
            // if registration below fails.
            StateManagerClient.this.bound.set(true);
            StateManagerClient.this.binding.set(false);

            try {
                // Register this client to be updated later on
                StateManagerClient.this.service.registerCallback(callback);
            } catch (RemoteException rex) {
                Logger.error("StateManagerClient", "<" + StateManagerClient.this.tag + "> Failed to register callback!!!", rex);
                // On failed registration, listeners never get onRegistered nor the initial state
                // sync.
                return;
            }

            StateManagerClient.this.listeners.forEach(listener -> {
                if (listener != null)
                    listener.onRegistered();
            });

            try {
                // Sync up the data with the Service
                final int connectionIndex = StateManagerClient.this.service.getState();
                // The service sends the state as an ordinal, so both sides must share the same
                // ConnectionState order; an out-of-range index throws.
                final ConnectionState connectionState = ConnectionState.values()[connectionIndex];
                listeners.forEach(listener -> {
                    if (listener != null)
                        listener.onStateChanged(connectionState);
                });
            } catch (RemoteException e) {
                Logger.error("StateManagerClient", "<" + StateManagerClient.this.tag + "> Failed to register callback!!!", e);
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
            Logger.verbose("StateManagerClient", "<" + StateManagerClient.this.tag + "> Disconnected from StateManagerService", null);

            // The service stub may already be unusable here; any RemoteException is only logged
            // before local state is reset.
            try {
                if (StateManagerClient.this.service != null)
                    StateManagerClient.this.service.unregisterCallback(StateManagerClient.this.callback);
            } catch (RemoteException e) {
                Logger.error("StateManagerClient", "<" + StateManagerClient.this.tag + "> Failed to un-register callback from the StateManagerService", e);
            }

            StateManagerClient.this.service = null;
            StateManagerClient.this.bound.set(false);
            StateManagerClient.this.binding.set(false);
        }
    };

    /**
     * Constructs a StateManagerClient instance.
     *
     * @param activity The context wrapper whose application context is used for binding.
     * @param tag The TAG value that this client should identify itself with.
     */
    public StateManagerClient(@NonNull ContextWrapper activity, @NonNull String tag) {
        // The application context is kept so the binding outlives the activity that created this
        // client.
        this.context = activity.getApplicationContext();
        this.tag = tag;
        Logger.debug("StateManagerClient", "StateManagerClient instantiated by: " + tag, null);
    }

    public final void bind() {
        // Guards against a second bind while one is pending or active, so one client never holds
        // two connections.
        if (this.bound.get() || this.binding.get()) {
            Logger.verbose("StateManagerClient", "<" + this.tag + "> bindService() skipped. isBound: " + this.bound.get() + " - isBounding: " + this.binding.get(), null);
            return; // Ignore the request if already binded or is binding
        }

        // Set before bindService so a quick second call is skipped; onServiceConnected or
        // onServiceDisconnected clears it again.
        this.binding.set(true);
        Logger.verbose("StateManagerClient", "<" + this.tag + "> Binding to the StateManagerService...", null);

        final Intent intent = new Intent(this.context, StateManagerService.class);

        // Start the service in case it's not started
        try {
            // The service is started as well as bound, so it keeps running after every client
            // unbinds; a failed start is only logged and binding still goes ahead.
            this.context.startService(intent);
        } catch (Exception ex) {
            Logger.error("StateManagerClient", "<" + this.tag + "> startService(StateManagerService) failed", ex);
        }

        // BIND_AUTO_CREATE | BIND_ABOVE_CLIENT | BIND_IMPORTANT
        this.context.bindService(intent, this.connection, 73);
    }

    /**
     * Sets the connection state for the service to broadcast.
     *
     * @param connectionState The new value for connection state.
     */
    public final void setConnectionState(ConnectionState connectionState) {
        // Updates are dropped silently while unbound; nothing is queued for a later connection.
        if (!this.bound.get() || this.service == null)
            return;

        try {
            // Push the connection state over to the service
            this.service.setState(connectionState.ordinal());
        } catch (RemoteException e) {
            Logger.error("StateManagerClient", "<" + tag + "> Failed to set connection state : " + connectionState, e);
        }
    }

    /**
     * Reads the current state from the service; throws when unbound or when the call fails.
     */
    public final ConnectionState getConnectionState() throws RemoteException {
        return ConnectionState.values()[this.service.getState()];
    }

    public final void reportError(int error_code) {
        // Like setConnectionState, the error is dropped silently while unbound.
        if (!this.bound.get() || this.service == null)
            return;

        try {
            // Push the error code over to the service
            Logger.verbose("StateManagerClient", "<" + tag + "> Posted an error code: " + error_code, null);
            this.service.sendError(error_code);
        } catch (RemoteException e) {
            Logger.error("StateManagerClient", "<" + tag + "> Failed to publish error code: " + error_code, e);
        }
    }

    public final void unbind() {
        // A bind still in flight is cancelled here as well; unbindService drops the pending
        // connection before onServiceConnected arrives.
        if (!this.bound.get() && !this.binding.get()) { // Ignore the request if neither binded nor being binded
            Logger.verbose("StateManagerClient", "<" + this.tag + "> unbindService() skipped. isBound: " + this.bound.get() + " - isBounding: " + this.binding.get(), null);
            return;
        }

        // The callback is removed before unbinding so the service stops calling into this process
        // once the connection is gone.
        if (this.service != null) {
            try {
                this.service.unregisterCallback(callback);
            } catch (RemoteException e) {
                Logger.error("StateManagerClient", "<" + this.tag + "> Failed to unregister callback", e);
            }
        }

        this.context.unbindService(connection);
        this.bound.set(false);
        this.binding.set(false);

        Logger.verbose("StateManagerClient", "<" + this.tag + "> unbindService() executed.", null);
    }

    /**
     * State manager event listener interface
     */
    public interface StateManagerListener {
        void onRegistered();
        void onStateChanged(ConnectionState state);
        void onError(int error_code);
    }
}
