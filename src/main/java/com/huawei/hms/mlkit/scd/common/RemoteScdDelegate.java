package com.huawei.hms.mlkit.scd.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Executes scene detection operations over AIDL.
 */
public interface RemoteScdDelegate extends IInterface {
    long initialize(IObjectWrapper iObjectWrapper, ScdOptionsParcel scdOptionsParcel) throws RemoteException;

    void destroy() throws RemoteException;

    List<ScdParcel> detect(ScdFrameParcel scdFrameParcel, ScdOptionsParcel scdOptionsParcel) throws RemoteException;

    /**
     * Binder stub that dispatches incoming transactions to the local implementation.
     */
    abstract class RemoteScdDelegateStub extends Binder implements RemoteScdDelegate {
        /**
         * These codes are the wire contract: the proxy and the stub must agree on 1 for
         * initialize, 2 for detect and 3 for destroy.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_destroy = 3;

        public RemoteScdDelegateStub() {
            attachInterface(this, "com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
        }

        public static RemoteScdDelegate asRemoteScdDelegate(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
            if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteScdDelegate)) {
                return (RemoteScdDelegate) queryLocalInterface;
            }
            return new RemoteScdDelegateProxy(iBinder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static RemoteScdDelegate getDefaultImpl() {
            return RemoteScdDelegateProxy.defaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == INTERFACE_TRANSACTION) {
                parcel2.writeString("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                return true;
            } else if (i == TRANSACTION_initialize) {
                parcel.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                // Java evaluates the arguments left to right, so the binder is read before the
                // presence flag and the options, matching the proxy's write order. A flag of 0
                // means a null options parcel.
                long initialize = initialize(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), parcel.readInt() != 0 ? ScdOptionsParcel.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeLong(initialize);
                return true;
            } else if (i == TRANSACTION_detect) {
                parcel.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                // Frame and options are each preceded by a 1/0 presence flag. They must be read in
                // this order, frame then options, because the proxy writes them that way.
                List<ScdParcel> detect = detect(parcel.readInt() != 0 ? ScdFrameParcel.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? ScdOptionsParcel.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                // A null list is written as a null marker, which the proxy's createTypedArrayList
                // reads back as null rather than an empty list.
                parcel2.writeTypedList(detect);
                return true;
            } else if (i != TRANSACTION_destroy) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                destroy();
                parcel2.writeNoException();
                return true;
            }
        }

        // Client-side proxy that forwards calls to the remote binder.
        private static class RemoteScdDelegateProxy implements RemoteScdDelegate {
            private IBinder remote;
            public static RemoteScdDelegate defaultImpl;

            RemoteScdDelegateProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdDelegate
            public long initialize(IObjectWrapper iObjectWrapper, ScdOptionsParcel paramParcel) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    // A null wrapper is sent as a null binder, and the stub turns that back into
                    // null.
                    obtain.writeStrongBinder(iObjectWrapper != null ? iObjectWrapper.asBinder() : null);
                    // Writes 1 followed by the parcel, or 0 alone, so the stub knows whether a
                    // parcel follows.
                    if (paramParcel != null) {
                        obtain.writeInt(1);
                        paramParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    boolean transact = this.remote.transact(TRANSACTION_initialize, obtain, obtain2, 0);
                    // If the remote does not handle the code, a set default implementation answers
                    // instead; otherwise readException runs on the empty reply.
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        return RemoteScdDelegateStub.getDefaultImpl().initialize(iObjectWrapper, paramParcel);
                    }
                    obtain2.readException();
                    // The long is read only after readException, mirroring the stub's
                    // writeNoException followed by writeLong.
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdDelegate
            public List<ScdParcel> detect(ScdFrameParcel scdFrameParcel, ScdOptionsParcel scdOptionsParcel) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    if (scdFrameParcel != null) {
                        obtain.writeInt(1);
                        scdFrameParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (scdOptionsParcel != null) {
                        obtain.writeInt(1);
                        scdOptionsParcel.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // The literal 2 must stay equal to TRANSACTION_detect.
                    boolean transact = this.remote.transact(2, obtain, obtain2, 0);
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        return RemoteScdDelegateStub.getDefaultImpl().detect(scdFrameParcel, scdOptionsParcel);
                    }
                    obtain2.readException();
                    // Can return null when the service replied with a null list.
                    return obtain2.createTypedArrayList(ScdParcel.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdDelegate
            public void destroy() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    // The literal 3 must stay equal to TRANSACTION_destroy.
                    boolean transact = this.remote.transact(3, obtain, obtain2, 0);
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        RemoteScdDelegateStub.getDefaultImpl().destroy();
                        return;
                    }
                    // Re-throws an exception reported by the service even though destroy returns
                    // no value.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
