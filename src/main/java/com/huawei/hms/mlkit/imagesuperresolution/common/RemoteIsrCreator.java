/*
 * Defines a Binder interface whose single call asks the serving side for a new RemoteIsrDelegate.
 * Stub runs where the creator is implemented: onTransact checks the interface token, calls
 * newRemoteIsrDelegate and writes the delegate's binder into the reply. A client turns an IBinder
 * into a RemoteIsrCreator with Stub.asInterface. That returns the local object in the same
 * process, or else a Proxy that marshals the call through transact.
 */
package com.huawei.hms.mlkit.imagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteIsrCreator extends IInterface {
    /**
     * Create a new isr delegate object.
     *
     * @return A new isr delegate object.
     * @throws RemoteException IPC problem.
     */
    RemoteIsrDelegate newRemoteIsrDelegate() throws RemoteException;

    abstract class Stub extends Binder implements RemoteIsrCreator {
        static final int TRANSACTION_newRemoteIsrDelegate = IBinder.FIRST_CALL_TRANSACTION;
        private static final String DESCRIPTOR = "com.huawei.hms.mlkit.imagesuperresolution.common.IRemoteIsrCreator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteIsrCreator getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Only the first non-null impl is stored; a later call throws IllegalStateException, while
         * a null impl stores nothing and returns false, so a later call may still succeed.
         */
        public static boolean setDefaultImpl(RemoteIsrCreator impl) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RemoteIsrCreator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back the Stub itself when the binder lives in this
            // process, so calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof RemoteIsrCreator) {
                return (RemoteIsrCreator) iIn;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION only answers with the descriptor string, and unknown codes go
            // to Binder's default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_newRemoteIsrDelegate) {
                    data.enforceInterface(DESCRIPTOR);
                    IInterface iUp = newRemoteIsrDelegate();
                    reply.writeNoException();
                    // A null delegate is sent as a null binder, which
                    // RemoteIsrDelegate.Stub.asInterface on the proxy side turns back into null.
                    reply.writeStrongBinder(iUp != null ? iUp.asBinder() : null);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }

            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements RemoteIsrCreator {
            public static RemoteIsrCreator defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public RemoteIsrDelegate newRemoteIsrDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // When transact reports the code unhandled and a default impl was registered,
                    // the call is served by that impl and the reply is never read.
                    if (!this.remote.transact(Stub.TRANSACTION_newRemoteIsrDelegate, data, reply, 0) &&
                            Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().newRemoteIsrDelegate();
                    }
                    // readException rethrows an exception the stub wrote, and comes first because
                    // onTransact writes writeNoException before the binder.
                    reply.readException();
                    return RemoteIsrDelegate.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
