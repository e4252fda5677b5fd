/*
 * Carries the three scene detection calls, initialize, detect and destroy, from a client to the
 * process that runs detection, using the same stub and proxy pattern as RemoteScdCreator. The
 * proxy writes the interface token and then each argument, putting a 1 or 0 int before every
 * nullable parcelable to mark it present or absent. The stub's onTransact reads the arguments back
 * in the same order, calls the local method and writes the result after the no-exception marker.
 * detect sends one frame with its options and receives a typed list of results.
 */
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
    long initialize(IObjectWrapper wrapper, ScdOptionsParcel scdOptionsParcel) throws RemoteException;

    void destroy() throws RemoteException;

    /**
     * The list is rebuilt from the reply; if the server returns a null list, the proxy also
     * returns null.
     */
    List<ScdParcel> detect(ScdFrameParcel scdFrameParcel, ScdOptionsParcel scdOptionsParcel) throws RemoteException;

    /**
     * Binder stub that dispatches incoming transactions to the local implementation.
     */
    abstract class RemoteScdDelegateStub extends Binder implements RemoteScdDelegate {
        /**
         * Codes 1 to 3, with detect as 2 and destroy as 3 even though destroy is declared first;
         * each value must agree between the proxy and the stub.
         */
        static final int TRANSACTION_initialize = 1;
        static final int TRANSACTION_detect = 2;
        static final int TRANSACTION_destroy = 3;

        public RemoteScdDelegateStub() {
            attachInterface(this, "com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
        }

        /**
         * Same logic as the creator's asInterface: a null binder gives null, a same-process stub
         * is returned as is, and any other binder is wrapped in a new proxy.
         */
        public static RemoteScdDelegate asRemoteScdDelegate(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
            if (local != null && (local instanceof RemoteScdDelegate)) {
                return (RemoteScdDelegate) local;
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                return true;
            } else if (code == TRANSACTION_initialize) {
                data.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                // Reads in the proxy's write order: the wrapper binder first, then the presence
                // flag, then the options only when the flag is nonzero, so null options on the
                // client arrive as null.
                long result = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? ScdOptionsParcel.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            } else if (code == TRANSACTION_detect) {
                data.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                // Java evaluates arguments left to right, so the frame's flag and contents are
                // read before the options' flag. Example: a null frame with non-null options
                // arrives as 0, 1 and then the options data.
                List<ScdParcel> result = detect(data.readInt() != 0 ? ScdFrameParcel.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ScdOptionsParcel.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                // writeTypedList writes the size, -1 for a null list, followed by each element;
                // createTypedArrayList on the proxy side reverses this.
                reply.writeTypedList(result);
                return true;
            } else if (code != TRANSACTION_destroy) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                destroy();
                reply.writeNoException();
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
            public long initialize(IObjectWrapper wrapper, ScdOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    // A null wrapper is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    if (options != null) {
                        // The 1 or 0 flag lets the stub tell null options from present ones before
                        // it reads any fields.
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.remote.transact(TRANSACTION_initialize, data, reply, 0);
                    // Used only when the remote side did not handle the code and a default exists;
                    // the parcels are still recycled by the finally block.
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        return RemoteScdDelegateStub.getDefaultImpl().initialize(wrapper, options);
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdDelegate
            public List<ScdParcel> detect(ScdFrameParcel scdFrameParcel, ScdOptionsParcel scdOptionsParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    if (scdFrameParcel != null) {
                        data.writeInt(1);
                        scdFrameParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Options are written after the frame, matching the order in which the stub
                    // reads them.
                    if (scdOptionsParcel != null) {
                        data.writeInt(1);
                        scdOptionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.remote.transact(TRANSACTION_detect, data, reply, 0);
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        return RemoteScdDelegateStub.getDefaultImpl().detect(scdFrameParcel, scdOptionsParcel);
                    }
                    reply.readException();
                    // Returns null if the stub wrote a null list, so callers of detect must handle
                    // that case.
                    return reply.createTypedArrayList(ScdParcel.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.scd.common.RemoteScdDelegate
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.scd.common.IRemoteScdDelegate");
                    // destroy returns nothing, but the reply is still checked so that an exception
                    // thrown by the server's destroy is rethrown here.
                    boolean transact = this.remote.transact(TRANSACTION_destroy, data, reply, 0);
                    if (!transact && RemoteScdDelegateStub.getDefaultImpl() != null) {
                        RemoteScdDelegateStub.getDefaultImpl().destroy();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
