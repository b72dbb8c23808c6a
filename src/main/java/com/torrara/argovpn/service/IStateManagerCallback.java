/*
 * Binder interface through which the state manager pushes connection state codes and error codes
 * to clients. Stub turns incoming transactions into calls on the local implementation, Proxy turns
 * method calls into transactions on a remote binder, and asInterface picks between the local
 * object and a Proxy; Default does nothing. Both sides must agree on DESCRIPTOR and on the
 * transaction numbers, since the interface token and the code are all that identify a call.
 */
package com.torrara.argovpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStateManagerCallback extends IInterface {
    /**
     * StateManagerService must notify clients if there is any state change.
     *
     * @param state  New state of StateManager
     */
    void onStateChanged(int state) throws RemoteException;

    /**
     * StateManagerService must notify clients if there is any error happened.
     *
     * @param errorCode  error code of StateManagerService
     */
    void onError(int errorCode) throws RemoteException;

    /** Default implementation for IStateManagerCallback. */
    class Default implements IStateManagerCallback {
        @Override
        public final void onStateChanged(int state) {
            // Do nothing
        }

        @Override
        public final void onError(int errorCode) {
            // Do nothing
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IStateManagerCallback {

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on the same binder
         * returns it directly within one process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user transaction codes carry the interface token, so it is checked just for the
            // range FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION; a parcel whose token does not
            // match DESCRIPTOR is rejected before dispatch.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // INTERFACE_TRANSACTION is the system query for the interface name and is answered
                // with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_onStateChanged: {
                    int state;
                    // Arguments are read in the same order Proxy wrote them after the token;
                    // writeNoException marks a normal return so the caller's readException does
                    // not throw.
                    state = data.readInt();
                    this.onStateChanged(state);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    int errorCode;
                    errorCode = data.readInt();
                    this.onError(errorCode);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles system transactions and
                // returns false for codes it does not know.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Cast an IBinder object into an IStateManagerCallback interface,
         * generating a proxy if needed.
         */
        public static IStateManagerCallback asInterface(IBinder obj) {
            // A null binder yields null; a binder from this process yields the Stub itself, and
            // any other binder is wrapped in a new Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStateManagerCallback))) {
                return ((IStateManagerCallback) iin);
            }
            return new IStateManagerCallback.Stub.Proxy(obj);
        }

        public static class Proxy implements IStateManagerCallback {
            public IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onStateChanged(int state) throws RemoteException {
                // Each call sends synchronously with flags 0, rethrows any exception written by
                // the remote side via readException, and recycles both parcels in finally whether
                // or not transact fails.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    remote.transact(TRANSACTION_onStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void onError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so onStateChanged is code 1 and onError code 2.
         */
        static final int TRANSACTION_onStateChanged = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);
    }

    String DESCRIPTOR = "com.torrara.argovpn.service.IStateManagerCallback";
}
