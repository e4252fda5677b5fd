/*
 * Lets a client get a scene detection delegate from another process through Binder. The stub runs
 * in the serving process. Its onTransact checks the interface token, calls the local
 * newRemoteScdDelegate and sends back that delegate's binder. A client turns a received IBinder
 * into a RemoteScdCreator with asInterface. In the same process this gives the stub itself;
 * otherwise it gives a proxy that marshals the call and turns the returned binder into a
 * RemoteScdDelegate. A process-wide default implementation can be registered once and is used when
 * a transaction is not handled.
 */
package com.huawei.hms.mlkit.scd.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Defines the scene detection interface called between the scene detection AIDL APIs.
 */
public interface RemoteScdCreator extends IInterface {
    /**
     * On the proxy side this returns null when the server's implementation returned no delegate,
     * because a null binder is sent back and converted to null.
     */
    public RemoteScdDelegate newRemoteScdDelegate() throws RemoteException;

    /**
     * Binder stub that dispatches incoming transactions to the local implementation.
     */
    abstract class RemoteScdCreatorStub extends Binder implements RemoteScdCreator {
        /**
         * Code 1; the proxy and onTransact must use the same value, or the call falls through to
         * Binder's own onTransact.
         */
        static final int TRANSACTION_newRemoteScdDelegate = IBinder.FIRST_CALL_TRANSACTION;

        public RemoteScdCreatorStub() {
            // Registering under this descriptor lets queryLocalInterface in asInterface find the
            // stub in the same process; the string must match the token the proxy writes.
            attachInterface(this, "com.huawei.hms.mlkit.scd.common.IRemoteScdCreator");
        }

        public static RemoteScdCreator asInterface(IBinder iBinder) {
            // A null binder yields null, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdCreator");
            // In the same process the binder is the stub itself, so it is returned and calls skip
            // parceling; otherwise a new proxy is built on each call.
            if (local != null && (local instanceof RemoteScdCreator)) {
                return (RemoteScdCreator) local;
            }
            return new RemoteScdCreatorProxy(iBinder);
        }

        public static RemoteScdCreator getDefaultImpl() {
            return RemoteScdCreatorProxy.defaultImpl;
        }

        /**
         * Only one default can ever be set: after a successful call, any further call throws,
         * while passing null before a default exists just returns false.
         */
        public static boolean setDefaultImpl(RemoteScdCreator impl) {
            if (RemoteScdCreatorProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                RemoteScdCreatorProxy.defaultImpl = impl;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query; codes other than this and 1 go to
            // Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hms.mlkit.scd.common.IRemoteScdCreator");
                return true;
            } else if (code != TRANSACTION_newRemoteScdDelegate) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Throws SecurityException if the proxy's token does not match, before any local
                // work is done.
                data.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdCreator");
                RemoteScdDelegate delegate = newRemoteScdDelegate();
                // The no-exception marker must precede the binder, because the proxy calls
                // readException before readStrongBinder.
                reply.writeNoException();
                IBinder iBinder = null;
                if (delegate != null) {
                    iBinder = delegate.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            }
        }

        // Client-side proxy that forwards calls to the remote binder.
        private static class RemoteScdCreatorProxy implements RemoteScdCreator {
            private IBinder remote;
            public static RemoteScdCreator defaultImpl;

            RemoteScdCreatorProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdCreator
            public RemoteScdDelegate newRemoteScdDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdCreator");
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only with a registered default, is the local default used instead
                    // of the reply.
                    boolean transact = this.remote.transact(TRANSACTION_newRemoteScdDelegate, data, reply, 0);
                    if (!transact && RemoteScdCreatorStub.getDefaultImpl() != null) {
                        return RemoteScdCreatorStub.getDefaultImpl().newRemoteScdDelegate();
                    }
                    reply.readException();
                    return RemoteScdDelegate.RemoteScdDelegateStub.asRemoteScdDelegate(reply.readStrongBinder());
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default and a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
