package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract that hands out IRemoteTISRDelegate instances. The stub runs in the serving
 * process and the proxy runs in the caller.
 */
public interface IRemoteTISRCreator extends IInterface {
    IRemoteTISRDelegate newRemoteTISRDelegate() throws RemoteException;

    public static abstract class RemoteTISRCreatorStub extends Binder implements IRemoteTISRCreator {
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRCreator";
        /**
         * Proxy.newRemoteTISRDelegate sends the literal 1, so this constant and that call must
         * change together.
         */
        static final int TRANSACTION_newRemoteTISRDelegate = 1;

        public RemoteTISRCreatorStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the same process, queryLocalInterface returns the stub itself and calls skip
         * parceling. Otherwise a Proxy wraps the binder, and a null binder gives null.
         */
        public static IRemoteTISRCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteTISRCreator)) {
                return new Proxy(iBinder);
            }
            return (IRemoteTISRCreator) queryLocalInterface;
        }

        /**
         * A default can be installed only once. Any later call throws, and a null argument is
         * ignored and returns false.
         */
        public static boolean setDefaultImpl(IRemoteTISRCreator iRemoteTISRCreator) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRemoteTISRCreator == null) {
                return false;
            } else {
                Proxy.defaultImpl = iRemoteTISRCreator;
                return true;
            }
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION. Answering it with DESCRIPTOR lets a
            // caller check the interface without sending a token.
            if (i != 1598968902) {
                if (i != 1) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // Rejects a call whose interface token, written by the proxy, does not match
                // DESCRIPTOR.
                parcel.enforceInterface(DESCRIPTOR);
                IRemoteTISRDelegate newRemoteTISRDelegate = newRemoteTISRDelegate();
                parcel2.writeNoException();
                // A null delegate is sent as a null binder, which asInterface on the caller's side
                // turns back into null.
                parcel2.writeStrongBinder(newRemoteTISRDelegate != null ? newRemoteTISRDelegate.asBinder() : null);
                return true;
            }
            parcel2.writeString(DESCRIPTOR);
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(RemoteTISRCreatorStub.DESCRIPTOR);
                    // defaultImpl is used only when transact reports the code as unhandled.
                    // Otherwise the reply is read, and readException rethrows any exception the
                    // stub wrote.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && RemoteTISRCreatorStub.getDefaultImpl() != null) {
                        return RemoteTISRCreatorStub.getDefaultImpl().newRemoteTISRDelegate();
                    }
                    obtain2.readException();
                    return IRemoteTISRDelegate.RemoteTISRDelegateStub.asInterface(obtain2.readStrongBinder());
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }
    }
}
