/*
 * Binder interface with one call, newDelegate, which returns the binder of a module's delegate.
 * Stub is the serving side: asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in a Proxy. The Proxy writes the descriptor token and sends
 * transaction 1. onTransact checks the token, calls newDelegate, then writes the no-exception
 * marker and the binder. Both sides must use the same descriptor and code.
 */
package dynamicmodule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a module's creator class: hands out the binder of the module's delegate.
 */
public interface IModuleCreator extends IInterface {
    IBinder newDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IModuleCreator {
        private static final String DESCRIPTOR = "dynamicmodule.IModuleCreator";

        /**
         * Must equal the code the Proxy sends, or onTransact hands the call to Binder's default
         * handling.
         */
        static final int TRANSACTION_newDelegate = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself, which skips parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in this process, otherwise a proxy that parcels the call.
         */
        public static IModuleCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IModuleCreator ? (IModuleCreator) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query without checking the token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_newDelegate) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the token the caller wrote is not
            // this descriptor.
            data.enforceInterface(DESCRIPTOR);
            IBinder delegate = newDelegate();
            // The no-exception marker must come before the binder, because the Proxy calls
            // readException before readStrongBinder.
            reply.writeNoException();
            reply.writeStrongBinder(delegate);
            return true;
        }

        private static class Proxy implements IModuleCreator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder newDelegate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_newDelegate, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
