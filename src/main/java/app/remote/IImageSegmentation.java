/*
 * Defines the binder contract of a segmentation service, along with its stub and proxy. A caller
 * gets an IImageSegmentation from asInterface: in the same process that is the Stub subclass
 * itself, and otherwise a Proxy that writes the interface token and arguments into a Parcel,
 * transacts with a numbered code, and reads the reply. On the service side, onTransact checks the
 * token, reads the arguments in the same order, calls the subclass's method, and writes a
 * no-exception header followed by the result.
 */
package app.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;

/**
 * Binder interface of the image segmentation module.
 */
public interface IImageSegmentation extends IInterface {
    int initialize(IObjectWrapper context, ImageSegmentationOptionsParcel options) throws RemoteException;

    ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel frame,
            ImageSegmentationOptionsParcel options) throws RemoteException;

    int destroy() throws RemoteException;

    abstract class Stub extends Binder implements IImageSegmentation {
        /**
         * Every proxy request writes this token, and every incoming call enforces it, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "app.remote.IImageSegmentation";

        /**
         * These transaction codes are shared by Stub and Proxy, and both sides of a call must
         * agree on each value.
         */
        static final int TRANSACTION_initialize = 1;

        static final int TRANSACTION_detect = 2;

        static final int TRANSACTION_destroy = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in this process, otherwise a proxy that parcels each call.
         */
        public static IImageSegmentation asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local match skips parceling entirely; every other binder is wrapped in a Proxy.
            return local instanceof IImageSegmentation ? (IImageSegmentation) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
                // without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initialize:
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read in the order the proxy wrote them: first the context
                    // binder, then the typed options.
                    int initialized = initialize(IObjectWrapper.Stub.asInterface(data.readStrongBinder()),
                            data.readTypedObject(ImageSegmentationOptionsParcel.CREATOR));
                    // The no-exception header must come before the result, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    reply.writeInt(initialized);
                    return true;
                case TRANSACTION_detect:
                    data.enforceInterface(DESCRIPTOR);
                    ImageSegmentationDetectorParcel result = detect(data.readTypedObject(Bundle.CREATOR),
                            data.readTypedObject(ImageSegmentationDetectorFrameParcel.CREATOR),
                            data.readTypedObject(ImageSegmentationOptionsParcel.CREATOR));
                    reply.writeNoException();
                    reply.writeTypedObject(result, 0);
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    int destroyed = destroy();
                    reply.writeNoException();
                    reply.writeInt(destroyed);
                    return true;
                default:
                    // Codes this stub does not know are passed on to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IImageSegmentation {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the request and returns the reply with its exception header read. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success, ownership of the reply passes to the caller, who must recycle it
                // after reading. On failure, the reply is recycled here before the exception is
                // rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply in place of
                    // a result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled on every path, so callers must not use data
                    // after call returns.
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                // Each request starts with the token that the stub's enforceInterface checks.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int initialize(IObjectWrapper context, ImageSegmentationOptionsParcel options) throws RemoteException {
                Parcel data = request();
                // A null context is sent as a null binder.
                data.writeStrongBinder(context != null ? context.asBinder() : null);
                data.writeTypedObject(options, 0);
                Parcel reply = call(TRANSACTION_initialize, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel frame,
                    ImageSegmentationOptionsParcel options) throws RemoteException {
                Parcel data = request();
                data.writeTypedObject(bundle, 0);
                data.writeTypedObject(frame, 0);
                data.writeTypedObject(options, 0);
                Parcel reply = call(TRANSACTION_detect, data);
                ImageSegmentationDetectorParcel result = reply.readTypedObject(ImageSegmentationDetectorParcel.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public int destroy() throws RemoteException {
                Parcel reply = call(TRANSACTION_destroy, request());
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
