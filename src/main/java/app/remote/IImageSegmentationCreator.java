package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that hands out the image segmentation module's delegate.
 */
public interface IImageSegmentationCreator extends IInterface {
    IImageSegmentation newImageSegmentation() throws RemoteException;

    abstract class Stub extends Binder implements IImageSegmentationCreator {
        private static final String DESCRIPTOR = "app.remote.IImageSegmentationCreator";

        static final int TRANSACTION_newImageSegmentation = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IImageSegmentationCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IImageSegmentationCreator ? (IImageSegmentationCreator) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_newImageSegmentation) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IImageSegmentation delegate = newImageSegmentation();
            reply.writeNoException();
            reply.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
            return true;
        }

        private static class Proxy implements IImageSegmentationCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IImageSegmentation newImageSegmentation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_newImageSegmentation, data, reply, 0);
                    reply.readException();
                    return IImageSegmentation.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
