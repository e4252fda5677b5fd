package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that hands out the object detection module's delegate.
 */
public interface IObjectDetectorCreator extends IInterface {
    IObjectDetector newObjectDetector() throws RemoteException;

    abstract class Stub extends Binder implements IObjectDetectorCreator {
        private static final String DESCRIPTOR = "remote.IObjectDetectorCreator";

        static final int TRANSACTION_newObjectDetector = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IObjectDetectorCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IObjectDetectorCreator ? (IObjectDetectorCreator) local : new Proxy(binder);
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
            if (code != TRANSACTION_newObjectDetector) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IObjectDetector delegate = newObjectDetector();
            reply.writeNoException();
            reply.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
            return true;
        }

        private static class Proxy implements IObjectDetectorCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IObjectDetector newObjectDetector() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_newObjectDetector, data, reply, 0);
                    reply.readException();
                    return IObjectDetector.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
