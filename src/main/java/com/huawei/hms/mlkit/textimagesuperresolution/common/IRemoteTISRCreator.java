/*
 * Defines a Binder interface with one call that returns a delegate, plus the stub and proxy that
 * carry that call across processes. A client turns an IBinder into this interface with asInterface
 * and calls newRemoteTISRDelegate. The proxy sends code 1 after the interface token. The stub
 * checks the token, runs the local implementation and replies with the delegate's binder, which
 * the proxy wraps with the delegate interface's asInterface. A single static default
 * implementation, shared by all proxies, takes calls that the remote side reports as unhandled.
 */
package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteTISRCreator extends IInterface {
    IRemoteTISRDelegate newRemoteTISRDelegate() throws RemoteException;

    public static abstract class RemoteTISRCreatorStub extends Binder implements IRemoteTISRCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRCreator";
        /**
         * Code 1 must match on both sides: the proxy sends it and onTransact dispatches on it.
         */
        static final int TRANSACTION_newRemoteTISRDelegate = 1;

        public RemoteTISRCreatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteTISRCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder owned by this process hands back its own object here, so in-process callers
            // skip parceling; any other binder gets a Proxy.
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local == null || !(local instanceof IRemoteTISRCreator)) {
                return new Proxy(iBinder);
            }
            return (IRemoteTISRCreator) local;
        }

        public static boolean setDefaultImpl(IRemoteTISRCreator impl) {
            // A second call throws even when impl is null, while a first call with null stores
            // nothing and returns false.
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.defaultImpl = impl;
                return true;
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answering INTERFACE_TRANSACTION with DESCRIPTOR lets a caller check the interface
            // without sending a token.
            if (code != INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_newRemoteTISRDelegate) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws if the token at the head of data is not DESCRIPTOR, so a parcel meant for
                // another interface is not read as this one.
                data.enforceInterface(DESCRIPTOR);
                IRemoteTISRDelegate delegate = newRemoteTISRDelegate();
                // The no-exception marker goes before the binder because the proxy reads the
                // exception slot first; a null delegate is sent as a null binder.
                reply.writeNoException();
                reply.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static IRemoteTISRCreator getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteTISRCreator {
            public static IRemoteTISRCreator defaultImpl;
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRCreator
            public IRemoteTISRDelegate newRemoteTISRDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RemoteTISRCreatorStub.DESCRIPTOR);
                    // Falls back to the default implementation only when transact returns false
                    // and one has been set; otherwise the reply is read as normal.
                    if (!this.remote.transact(RemoteTISRCreatorStub.TRANSACTION_newRemoteTISRDelegate, data, reply, 0) && RemoteTISRCreatorStub.getDefaultImpl() != null) {
                        return RemoteTISRCreatorStub.getDefaultImpl().newRemoteTISRDelegate();
                    }
                    reply.readException();
                    return IRemoteTISRDelegate.RemoteTISRDelegateStub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels are recycled on every exit, including when a RemoteException is
                    // thrown.
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }
    }
}
