package com.huawei.hms.mlkit.dsc.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Delegate interface for hms calling.
 *
 */
public interface RemoteDscDelegate extends IInterface {
    /**
     * Initialize the library.
     *
     * @param wrapper {@link IObjectWrapper}
     * @return Initialize result
     * @throws RemoteException RemoteException
     */
    int initialize(IObjectWrapper wrapper, DscOptionsParcel options) throws RemoteException;

    /**
     * Method to detect.
     *
     * @param frame {@link DscFrameParcel}
     * @return result {@link DscParcel}
     * @throws RemoteException RemoteException
     */
    DscParcel detect(Bundle bundleArg, DscFrameParcel frame, DscOptionsParcel optionsParcel) throws RemoteException;

    /**
     * Method to destroy library.
     *
     * @return Destroy result
     * @throws RemoteException RemoteException
     */
    int destroy() throws RemoteException;

    /**
     * Binder stub that reads incoming transactions and forwards them to the implementation.
     *
     */
    abstract class RemoteDscDelegateStub extends Binder implements RemoteDscDelegate {
        /**
         * New an object, and bind the interface object to stub component.
         */
        public RemoteDscDelegateStub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and asInterface skips the proxy.
            attachInterface(this, "com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
        }

        /**
         * Cast a binder object.
         *
         * @param iBinder Binder object.
         * @return Cast result.
         */
        public static RemoteDscDelegate asInterface(IBinder iBinder) {
            // A null binder yields a null delegate rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            // The descriptor must equal the one passed to attachInterface. Otherwise a local stub
            // would be wrapped in a proxy, and every call would be parceled.
            IInterface queryInterface = iBinder.queryLocalInterface("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
            if (queryInterface != null && (queryInterface instanceof RemoteDscDelegate)) {
                return (RemoteDscDelegate) queryInterface;
            }
            // Calls on a remote binder go through transactions 1 to 3, which must keep matching
            // the codes handled in onTransact.
            return new RemoteDscDelegateProxy(iBinder);
        }

        /**
         * Dispatches an incoming transaction to the matching delegate method.
         *
         * @param code Function code parameters.
         * @param data Incoming data.
         * @param reply Reply.
         * @param flag Processing tag return result.
         * @return Boolean.
         *
         * @throws RemoteException RemoteException.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // This code answers with the descriptor string alone, without enforceInterface or an
            // exception header.
            if (code != INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code == 3) {
                            // Rejects a transaction whose interface token differs from the
                            // descriptor the proxy writes first.
                            data.enforceInterface("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                            int destroyResult = destroy();
                            reply.writeNoException();
                            reply.writeInt(destroyResult);
                            return true;
                        } else {
                            // Codes other than the descriptor query and 1 to 3 fall through to the
                            // default Binder handling.
                            return super.onTransact(code, data, reply, flag);
                        }
                    } else {
                        data.enforceInterface("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                        // Each argument is preceded by an int presence flag, where 0 means null.
                        // Reads must follow the proxy's write order: bundle, frame, options.
                        Bundle bundleArg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        DscFrameParcel frame = data.readInt() != 0 ? DscFrameParcel.CREATOR.createFromParcel(data) : null;
                        DscOptionsParcel options = data.readInt() != 0 ? DscOptionsParcel.CREATOR.createFromParcel(data) : null;
                        DscParcel result = detect(bundleArg, frame, options);
                        // The exception header comes before the payload because the proxy calls
                        // readException before reading any value.
                        reply.writeNoException();
                        if (result != null) {
                            reply.writeInt(1);
                            // Flag 1 marks the parcel as a return value.
                            result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                } else {
                    data.enforceInterface("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                    // A null binder from the caller arrives here as a null wrapper.
                    IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                    DscOptionsParcel options2 = data.readInt() != 0 ? DscOptionsParcel.CREATOR.createFromParcel(data) : null;
                    int initResult = initialize(wrapper, options2);
                    reply.writeNoException();
                    reply.writeInt(initResult);
                    return true;
                }
            } else {
                reply.writeString("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                return true;
            }
        }

        /**
         * Get the interface default implementation, used when a transaction is not handled by the remote side.
         *
         * @return {@link RemoteDscDelegate}
         */
        public static RemoteDscDelegate getDefaultImpl() {
            // Stays null unless assigned. When it is null, the proxies read the reply even after
            // an unhandled transaction.
            return RemoteDscDelegateProxy.defaultImpl;
        }

        /**
         * Returns this object as a binder object.
         *
         * @return Binder object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        private static class RemoteDscDelegateProxy implements RemoteDscDelegate {
            public static RemoteDscDelegate defaultImpl;

            private IBinder remote;

            RemoteDscDelegateProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Returns this object as a binder object.
             *
             * @return Binder object.
             */
            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so asInterface on it yields a fresh
                // proxy or the local stub.
                return this.remote;
            }

            /**
             * Initialize the library.
             *
             * @param wrapper {@link IObjectWrapper}
             * @return Initialize result
             * @throws RemoteException RemoteException
             */
            @Override
            public int initialize(IObjectWrapper wrapper, DscOptionsParcel options) throws RemoteException {
                // Both parcels are recycled in the finally block, also when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                    IBinder iBinder = null;
                    if (wrapper != null) {
                        iBinder = wrapper.asBinder();
                    }
                    // Written even when null, so the stub's readStrongBinder stays aligned with
                    // the options flag that follows.
                    data.writeStrongBinder(iBinder);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call redirected to
                    // it.
                    if (this.remote.transact(1, data, reply, 0) || RemoteDscDelegateStub.getDefaultImpl() == null) {
                        // Rethrows an exception the remote side wrote in place of a result.
                        reply.readException();
                        return reply.readInt();
                    }
                    return RemoteDscDelegateStub.getDefaultImpl().initialize(wrapper, options);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Method to detect.
             *
             * @param frame {@link DscFrameParcel}
             * @return result {@link DscParcel}
             * @throws RemoteException RemoteException
             */
            @Override
            public DscParcel detect(Bundle bundleArg, DscFrameParcel frame, DscOptionsParcel optionsParcel)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    DscParcel dscParcel = null;
                    data.writeInterfaceToken("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                    if (bundleArg != null) {
                        data.writeInt(1);
                        bundleArg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (frame != null) {
                        data.writeInt(1);
                        frame.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (optionsParcel != null) {
                        data.writeInt(1);
                        optionsParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.remote.transact(2, data, reply, 0) || RemoteDscDelegateStub.getDefaultImpl() == null) {
                        reply.readException();
                        // Flag 0 in the reply means the remote detect returned null, so null is
                        // returned here.
                        if (reply.readInt() != 0) {
                            dscParcel = DscParcel.CREATOR.createFromParcel(reply);
                        }
                        return dscParcel;
                    }
                    return RemoteDscDelegateStub.getDefaultImpl().detect(bundleArg, frame, optionsParcel);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Method to destroy library.
             *
             * @return Destroy result
             * @throws RemoteException RemoteException
             */
            @Override
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.mlkit.dsc.common.IRemoteDscDelegate");
                    // Code 3 carries only the interface token, and the reply holds the destroy
                    // result.
                    if (this.remote.transact(3, data, reply, 0) || RemoteDscDelegateStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return RemoteDscDelegateStub.getDefaultImpl().destroy();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
