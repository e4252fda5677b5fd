package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that hands out the on-device image labeling module's delegate.
 */
public interface IRemoteOnDeviceLabelerCreator extends IInterface {
    IRemoteOnDeviceLabeler newLabeler() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteOnDeviceLabelerCreator {
        private static final String DESCRIPTOR = "remote.IRemoteOnDeviceLabelerCreator";

        static final int TRANSACTION_newLabeler = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteOnDeviceLabelerCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteOnDeviceLabelerCreator ? (IRemoteOnDeviceLabelerCreator) local : new Proxy(binder);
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
            if (code != TRANSACTION_newLabeler) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IRemoteOnDeviceLabeler delegate = newLabeler();
            reply.writeNoException();
            reply.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
            return true;
        }

        private static class Proxy implements IRemoteOnDeviceLabelerCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IRemoteOnDeviceLabeler newLabeler() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_newLabeler, data, reply, 0);
                    reply.readException();
                    return IRemoteOnDeviceLabeler.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
