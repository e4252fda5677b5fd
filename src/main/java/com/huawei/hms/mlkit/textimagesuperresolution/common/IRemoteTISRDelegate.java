package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Detector lifecycle over Binder: initialize is code 1, detect is code 2 and destroy is code 3.
 * Stub and proxy repeat these literals and must agree on them.
 */
public interface IRemoteTISRDelegate extends IInterface {
    int destroy() throws RemoteException;

    TISRResultParcel detect(TISRFrameParcel tISRFrameParcel, TISROptionsParcel tISROptionsParcel) throws RemoteException;

    int initialize(IObjectWrapper iObjectWrapper, TISROptionsParcel tISROptionsParcel) throws RemoteException;

    public static abstract class RemoteTISRDelegateStub extends Binder implements IRemoteTISRDelegate {
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate";

        public RemoteTISRDelegateStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteTISRDelegate asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRemoteTISRDelegate)) {
                return new Proxy(iBinder);
            }
            return (IRemoteTISRDelegate) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Each parcelable argument is preceded by an int flag: 0 means null and any other
            // value means present. The stub reads flags and bodies in the order the proxy writes
            // them.
            if (i != 1598968902) {
                TISROptionsParcel tISROptionsParcel = null;
                TISRFrameParcel tISRFrameParcel = null;
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel.enforceInterface(DESCRIPTOR);
                        int destroy = destroy();
                        parcel2.writeNoException();
                        parcel2.writeInt(destroy);
                        return true;
                    }
                    parcel.enforceInterface(DESCRIPTOR);
                    // The frame comes first, then the options. Changing this order here without
                    // also changing it in Proxy.detect would parse one as the other.
                    if (parcel.readInt() != 0) {
                        tISRFrameParcel = TISRFrameParcel.CREATOR.createFromParcel(parcel);
                    }
                    if (parcel.readInt() != 0) {
                        tISROptionsParcel = TISROptionsParcel.CREATOR.createFromParcel(parcel);
                    }
                    TISRResultParcel detect = detect(tISRFrameParcel, tISROptionsParcel);
                    parcel2.writeNoException();
                    // A null result goes back as flag 0, and Proxy.detect turns it into null.
                    if (detect != null) {
                        parcel2.writeInt(1);
                        // 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks this as a
                        // reply value rather than an argument.
                        detect.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                // The wrapper binder is read before the options flag, matching the write order in
                // Proxy.initialize.
                IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                if (parcel.readInt() != 0) {
                    tISROptionsParcel = TISROptionsParcel.CREATOR.createFromParcel(parcel);
                }
                int initialize = initialize(asInterface, tISROptionsParcel);
                parcel2.writeNoException();
                parcel2.writeInt(initialize);
                return true;
            }
            // Same INTERFACE_TRANSACTION reply as in the creator stub.
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        public static IRemoteTISRDelegate getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side. Every call obtains a request and a reply parcel and recycles both in
         * finally.
         */
        private static class Proxy implements IRemoteTISRDelegate {
            public static IRemoteTISRDelegate defaultImpl;
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public TISRResultParcel detect(TISRFrameParcel tISRFrameParcel, TISROptionsParcel tISROptionsParcel) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    if (tISRFrameParcel != null) {
                        obtain.writeInt(1);
                        // Flags 0 are used because this is an argument, not a return value.
                        tISRFrameParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (tISROptionsParcel != null) {
                        obtain.writeInt(1);
                        tISROptionsParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // defaultImpl is used only when the remote leaves code 2 unhandled. With no
                    // default set, the unhandled reply is still read.
                    if (!this.remote.transact(2, obtain, obtain2, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().detect(tISRFrameParcel, tISROptionsParcel);
                    }
                    obtain2.readException();
                    // A flag of 0 in the reply yields null, so callers must check the result
                    // before use.
                    return obtain2.readInt() != 0 ? TISRResultParcel.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public int initialize(IObjectWrapper iObjectWrapper, TISROptionsParcel tISROptionsParcel) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    obtain.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    if (tISROptionsParcel != null) {
                        obtain.writeInt(1);
                        tISROptionsParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 1 means initialize on this interface. The creator's code 1 is a
                    // different call on a different binder.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().initialize(iObjectWrapper, tISROptionsParcel);
                    }
                    // Any exception written by the stub is rethrown here, before the int result is
                    // read.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public int destroy() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    // destroy sends only the interface token, and its int result comes from the
                    // stub's destroy().
                    if (!this.remote.transact(3, obtain, obtain2, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().destroy();
                    }
                    obtain2.readException();
                    return obtain2.readInt();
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
