/*
 * Bound service that holds the current ConnectionState and fans out changes and errors to every
 * registered IStateManagerCallback. Clients reach it through the binder returned by onBind;
 * setState stores the new state then broadcasts its code, sendError broadcasts without changing
 * state, and both walk the RemoteCallbackList between a begin and finish broadcast pair. onDestroy
 * unregisters and kills the callback list.
 */
package com.torrara.argovpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.model.ConnectionState;

public class StateManagerService extends Service {
    private static final String TAG = "StateManagerService";
    /**
     * Starts as DISCONNECTED, so getState reports that ordinal until a client calls setState.
     */
    public ConnectionState state = ConnectionState.DISCONNECTED;
    public final RemoteCallbackList<IStateManagerCallback> callbacks = new RemoteCallbackList<>();
    public IStateManagerService.Stub binder =
        new IStateManagerService.Stub() {
            // getState, setState and sendError synchronize on the binder object, so broadcasts
            // from setState and sendError never overlap, which matters because RemoteCallbackList
            // allows only one active broadcast at a time.
            @Override
            public final synchronized int getState() {
                return state.ordinal();
            }

            @Override
            public final synchronized void setState(int stateCode) {
                // The code indexes ConnectionState.values(), so code 0 selects the first constant;
                // a negative or too large code throws ArrayIndexOutOfBoundsException before the
                // state changes or any client is notified.
                state = ConnectionState.values()[stateCode];
                notifyStateChange(stateCode);
            }

            @Override
            public final synchronized void sendError(int errorCode) {
                notifyError(errorCode);
            }

            @Override
            public final void registerCallback(IStateManagerCallback callback) {
                // RemoteCallbackList is thread-safe on its own, so registration takes no lock, and
                // it drops a callback whose client process dies.
                callbacks.register(callback);
            }

            @Override
            public final void unregisterCallback(IStateManagerCallback callback) {
                callbacks.unregister(callback);
            }
        };

    @Override
    public final IBinder onBind(Intent intent) {
        Logger.verbose(TAG, "Service bound", null);
        return binder;
    }

    @Override
    public final void onDestroy() {
        RemoteCallbackList<IStateManagerCallback> callbacks = this.callbacks;
        Logger.verbose(TAG, "Service destroyed", null);
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IStateManagerCallback callback = callbacks.getBroadcastItem(i);
                callbacks.unregister(callback);
            }
            callbacks.finishBroadcast();
        } catch (Exception ignored) {
        }
        callbacks.kill();
        binder = null;
        stopSelf();
        super.onDestroy();
    }

    //  Callback functions

    /**
     * Notify all clients about error.
     *
     * @param errorCode error code to be notified
     */
    private void notifyError(int errorCode) {
        RemoteCallbackList<IStateManagerCallback> callbacks = this.callbacks;
        // beginBroadcast snapshots the current callbacks and returns their count; finishBroadcast
        // must follow before another broadcast can start.
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                IStateManagerCallback broadcastItem = callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    broadcastItem.onError(errorCode);
                }
            } catch (RemoteException e) {
                // A RemoteException means the client could not be reached, so that callback is
                // removed and the loop continues with the rest.
                callbacks.unregister(callbacks.getBroadcastItem(i));
                Logger.verbose(TAG, "notifyError throws an exception", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Notify all clients about state change.
     *
     * @param newState  new state to be notified
     */
    private void notifyStateChange(int newState) {
        RemoteCallbackList<IStateManagerCallback> callbacks = this.callbacks;
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                IStateManagerCallback broadcastItem = callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    broadcastItem.onStateChanged(newState);
                }
            } catch (RemoteException e) {
                callbacks.unregister(callbacks.getBroadcastItem(i));
                Logger.verbose(TAG, "notifyStateChange throws an exception", e);
            }
        }
        callbacks.finishBroadcast();
    }
}
