/*
 * Binder contract for an image labeler living in another module: a client calls initialize with a
 * wrapped context and options, then detectLabels per frame, then destroy. Stub.asInterface hands
 * back either the local object or a Proxy that writes each call into a Parcel. Stub.onTransact, on
 * the serving side, reads the same fields in the same order and calls the implementation. The
 * descriptor and the three transaction codes must match on both sides, or calls are rejected or
 * reach the wrong method.
 */
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;
import com.huawei.hms.ml.common.label.ImageLabelParcel;

import java.util.List;

/**
 * Binder interface of the on-device image labeling module.
 */
public interface IRemoteOnDeviceLabeler extends IInterface {
    int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) throws RemoteException;

    List<ImageLabelParcel> detectLabels(Bundle bundle, ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options)
            throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteOnDeviceLabeler {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; a mismatch makes the serving side reject the call.
         */
        private static final String DESCRIPTOR = "remote.IRemoteOnDeviceLabeler";

        /**
         * Transaction codes shared by Proxy and onTransact; renumbering one side alone sends calls
         * to the wrong case.
         */
        static final int TRANSACTION_initialize = 1;

        static final int TRANSACTION_detectLabels = 2;

        static final int TRANSACTION_destroy = 3;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when caller and implementation share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in this process, otherwise a proxy that parcels each call.
         */
        public static IRemoteOnDeviceLabeler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local result means no marshalling is needed; otherwise every call goes through the
            // binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteOnDeviceLabeler ? (IRemoteOnDeviceLabeler) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query; answering it lets the other side check which
                // interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initialize:
                    data.enforceInterface(DESCRIPTOR);
                    int initialized = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                            data.readTypedObject(ImageLabelerOptionsParcel.CREATOR));
                    // The no-exception header must come before the result, because each Proxy
                    // method calls readException before reading the value.
                    reply.writeNoException();
                    reply.writeInt(initialized);
                    return true;
                case TRANSACTION_detectLabels:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order bundle, frame, options mirrors the writes in
                    // Proxy.detectLabels; each typed object may arrive as null.
                    Bundle bundle = data.readTypedObject(Bundle.CREATOR);
                    ImageLabelerFrameParcel frame = data.readTypedObject(ImageLabelerFrameParcel.CREATOR);
                    ImageLabelerOptionsParcel options = data.readTypedObject(ImageLabelerOptionsParcel.CREATOR);
                    List<ImageLabelParcel> labels = detectLabels(bundle, frame, options);
                    reply.writeNoException();
                    reply.writeTypedList(labels);
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    int destroyed = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroyed);
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteOnDeviceLabeler {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(context != null ? context.asBinder() : null);
                    data.writeTypedObject(options, 0);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    remote.transact(TRANSACTION_initialize, data, reply, 0);
                    // Rethrows an exception the serving side wrote in place of the no-exception
                    // header.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ImageLabelParcel> detectLabels(Bundle bundle, ImageLabelerFrameParcel frame,
                    ImageLabelerOptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(bundle, 0);
                    data.writeTypedObject(frame, 0);
                    data.writeTypedObject(options, 0);
                    remote.transact(TRANSACTION_detectLabels, data, reply, 0);
                    reply.readException();
                    // A null list written by writeTypedList comes back as null here, not as an
                    // empty list.
                    return reply.createTypedArrayList(ImageLabelParcel.CREATOR);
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
                    remote.transact(TRANSACTION_destroy, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
