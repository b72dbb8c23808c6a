/*
 * Binder interface for the shared connection-state holder: clients read and set the state as an
 * int code, report errors, and register IStateManagerCallback objects to hear about changes. Stub
 * decodes incoming transactions into calls on the implementation, Proxy encodes calls into
 * transactions, and asInterface returns the local Stub within one process or a Proxy otherwise.
 * Default returns 0 from getState and ignores every other call. Both ends must be built with the
 * same DESCRIPTOR and transaction numbers, because a mismatch in either makes calls fail or reach
 * the wrong method.
 */
package com.torrara.argovpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStateManagerService extends IInterface {
    /**
     * Returns the current state as an int code; the service implementation uses the
     * ConnectionState ordinal.
     */
    int getState() throws RemoteException;

    /**
     * Sets the state from an int code, which the service implementation uses as a ConnectionState
     * ordinal, so both ends must share that enum's order.
     */
    void setState(int newState) throws RemoteException;

    void sendError(int errorCode) throws RemoteException;

    void registerCallback(IStateManagerCallback callback) throws RemoteException;

    void unregisterCallback(IStateManagerCallback callback) throws RemoteException;

    /** Default implementation for IStateManagerService. */
    class Default implements IStateManagerService {

        @Override
        public final void registerCallback(IStateManagerCallback callback) {
            // Do nothing
        }

        @Override
        public final void unregisterCallback(IStateManagerCallback callback) {
            // Do nothing
        }

        @Override
        public final int getState() {
            return 0;
        }

        @Override
        public final void setState(int newState) {
            // Do nothing
        }

        @Override
        public final void sendError(int errorCode) {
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
    public abstract static class Stub extends Binder implements IStateManagerService {
        /**
         * Attaching under DESCRIPTOR lets asInterface return this object without a Proxy when the
         * caller lives in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Token checking is limited to user codes because system transactions such as
            // INTERFACE_TRANSACTION are not sent with one; a token that differs from DESCRIPTOR
            // makes enforceInterface reject the call.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_setState: {
                    int newState;
                    newState = data.readInt();
                    this.setState(newState);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    // getState has no arguments; its reply carries the no-exception marker first
                    // and then the int, matching the order Proxy.getState reads them.
                    int _result = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_sendError: {
                    int errorCode;
                    errorCode = data.readInt();
                    this.sendError(errorCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // The callback arrives as a strong binder and is turned back into an
                    // IStateManagerCallback, normally a Proxy to the client's Stub, before being
                    // passed to the implementation.
                    IStateManagerCallback callback =
                            IStateManagerCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    // Unregistering decodes the binder the same way; the implementation matches it
                    // against earlier registrations, so the client must pass a callback backed by
                    // the same binder it registered.
                    IStateManagerCallback callback =
                            IStateManagerCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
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
         * Cast an IBinder object into an IStateManagerService interface,
         * generating a proxy if needed.
         */
        public static IStateManagerService asInterface(IBinder obj) {
            // Returns null for a null binder, the local Stub when queryLocalInterface finds one,
            // and otherwise a new Proxy around the remote binder.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IStateManagerService))) {
                return ((IStateManagerService) iin);
            }
            return new IStateManagerService.Stub.Proxy(obj);
        }

        public static class Proxy implements IStateManagerService {
            public IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // _result is read only after readException, so a remote exception is rethrown
                // before any value is taken from the reply.
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the service's reply.
                    remote.transact(TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void setState(int newState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(newState);
                    remote.transact(TRANSACTION_setState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void sendError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    remote.transact(TRANSACTION_sendError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void registerCallback(IStateManagerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStrongInterface sends the callback's binder, which the Stub side reads
                    // back with readStrongBinder.
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void unregisterCallback(IStateManagerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the codes run setState 1, getState 2, sendError
         * 3, registerCallback 4, unregisterCallback 5; reordering these numbers changes which
         * method a call from the other end reaches.
         */
        static final int TRANSACTION_setState = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getState = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendError = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterCallback = (FIRST_CALL_TRANSACTION + 4);
    }

    String DESCRIPTOR = "com.torrara.argovpn.service.IStateManagerService";
}
