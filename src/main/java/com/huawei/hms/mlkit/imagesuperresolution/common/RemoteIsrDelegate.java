/*
 * Defines the Binder interface for a super-resolution session: initialize with an image processor
 * wrapper and options, detect on a frame, and destroy to release it. The client-side Proxy and
 * Stub.onTransact on the serving side must agree on the transaction codes, FIRST_CALL_TRANSACTION
 * plus 0, 1 and 2, and on the order of values in each parcel. Nullable parcelable arguments and
 * results are preceded by an int flag, 1 when present and 0 when null. Delegates of this type are
 * handed out by RemoteIsrCreator.newRemoteIsrDelegate.
 */
package com.huawei.hms.mlkit.imagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface RemoteIsrDelegate extends IInterface {
    /**
     * There are some initialization operations in the method
     *
     * @param imageProcessor Wrapped object handed to the remote side.
     * @param options        Initialization options.
     * @return state code returned after the algorithm is invoked.
     * @throws RemoteException IPC problem
     */
    int initialize(IObjectWrapper imageProcessor, IsrOptionsParcel options) throws RemoteException;

    /**
     * Detect image data
     *
     * @param frame   Frame to process.
     * @param options Processing options.
     * @return {@link IsrResultParcel} Object which contains the result, or null.
     * @throws RemoteException IPC problem.
     */
    IsrResultParcel detect(IsrFrameParcel frame, IsrOptionsParcel options) throws RemoteException;

    /**
     * Release the resources of the delegate.
     *
     * @return state code returned after the algorithm is invoked.
     * @throws RemoteException IPC problem.
     */
    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements RemoteIsrDelegate {
        private static final String DESCRIPTOR = "com.huawei.hms.mlkit.imagesuperresolution.common.IRemoteIsrDelegate";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder from this process gives the local Stub, and any other
         * binder gives a Proxy.
         */
        public static RemoteIsrDelegate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof RemoteIsrDelegate) {
                return (RemoteIsrDelegate) iIn;
            }
            return new Proxy(obj);
        }

        public static RemoteIsrDelegate getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Code FIRST_CALL_TRANSACTION is initialize; reads follow the proxy's write order:
                // token, processor binder, options flag, then the option fields.
                if (code == IBinder.FIRST_CALL_TRANSACTION) {
                    data.enforceInterface(DESCRIPTOR);
                    // The processor arrives as a strong binder and is rewrapped with
                    // IObjectWrapper.Stub.asInterface; a zero flag makes options null without
                    // reading any option fields.
                    int result = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0 ? IsrOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                } else if (code == IBinder.FIRST_CALL_TRANSACTION + 1) {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the frame flag and frame fields
                    // are read before the options flag, matching the proxy, which writes the frame
                    // first.
                    IsrResultParcel result = detect(data.readInt() != 0 ? IsrFrameParcel.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? IsrOptionsParcel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // A null result is sent as a single 0; otherwise a 1 is followed by the
                    // result's fields, written with flag 1, which is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == IBinder.FIRST_CALL_TRANSACTION + 2) {
                    data.enforceInterface(DESCRIPTOR);
                    int result = destroy();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Answers an interface query with the descriptor so the caller can check which
            // interface the binder implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements RemoteIsrDelegate {
            public static RemoteIsrDelegate defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int initialize(IObjectWrapper imageProcessor, IsrOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null processor is written as a null binder, which the stub turns back into
                    // null through asInterface.
                    data.writeStrongBinder(imageProcessor != null ? imageProcessor.asBinder() : null);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact reports the code unhandled and a default impl exists, the call
                    // goes to it with the original arguments; if no default impl is set, the reply
                    // is read even though transact returned false.
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0) &&
                            Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().initialize(imageProcessor, options);
                    }
                    reply.readException();
                    // The status int the stub wrote after writeNoException.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IsrResultParcel detect(IsrFrameParcel frame, IsrOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The frame must be written before the options, in the order onTransact reads
                    // them; swapping the two blocks would make the stub parse option bytes as a
                    // frame.
                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0) &&
                            Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().detect(frame, options);
                    }
                    reply.readException();
                    // The leading int mirrors the stub's 1 or 0, so a zero yields null and no
                    // result fields are read.
                    return reply.readInt() != 0 ? IsrResultParcel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same fallback rule as initialize: only an unhandled transact with a
                    // registered default impl skips reading the reply.
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0) &&
                            Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().destroy();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels even when readException throws.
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
