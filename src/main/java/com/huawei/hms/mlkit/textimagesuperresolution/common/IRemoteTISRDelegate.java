/*
 * Defines the Binder interface for the delegate, with initialize, detect and destroy sent as
 * transaction codes 1, 2 and 3. Each proxy method writes its arguments after the interface token.
 * The stub's onTransact reads them in the same order, calls the local implementation and writes
 * the reply, and the proxy then rethrows any remote exception and reads the result. Nullable
 * parcelable arguments and the detect result travel as an int marker, 1 followed by the object or
 * 0 for null. A static default implementation on Proxy, read through getDefaultImpl, takes calls
 * that the remote side reports as unhandled.
 */
package com.huawei.hms.mlkit.textimagesuperresolution.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface IRemoteTISRDelegate extends IInterface {
    int destroy() throws RemoteException;

    TISRResultParcel detect(TISRFrameParcel frame, TISROptionsParcel options) throws RemoteException;

    int initialize(IObjectWrapper wrapper, TISROptionsParcel options) throws RemoteException;

    public static abstract class RemoteTISRDelegateStub extends Binder implements IRemoteTISRDelegate {
        public static final String DESCRIPTOR = "com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate";

        public RemoteTISRDelegateStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteTISRDelegate asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields its local object, so calls run directly without
            // parceling; other binders are wrapped in a Proxy.
            if (local == null || !(local instanceof IRemoteTISRDelegate)) {
                return new Proxy(iBinder);
            }
            return (IRemoteTISRDelegate) local;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                // Both start null, so a 0 marker leaves the matching argument null when it is
                // passed on.
                TISROptionsParcel options = null;
                TISRFrameParcel frame = null;
                // Codes map as 1 initialize, 2 detect and 3 destroy. These numbers must match the
                // ones each Proxy method passes to transact, and any other code goes to Binder's
                // default handling.
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface(DESCRIPTOR);
                        int result = destroy();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // Markers are read in the order the proxy wrote them, frame first and then
                    // options; swapping them would parse the frame's data as options.
                    if (data.readInt() != 0) {
                        frame = TISRFrameParcel.CREATOR.createFromParcel(data);
                    }
                    if (data.readInt() != 0) {
                        options = TISROptionsParcel.CREATOR.createFromParcel(data);
                    }
                    TISRResultParcel result = detect(frame, options);
                    reply.writeNoException();
                    if (result != null) {
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value; the proxy reads this 1 marker before it
                        // creates a TISRResultParcel.
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // The wrapper's binder is read before the options marker to match the order in
                // which the proxy writes them.
                IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                if (data.readInt() != 0) {
                    options = TISROptionsParcel.CREATOR.createFromParcel(data);
                }
                // The int returned by initialize is passed back unchanged after the no-exception
                // marker.
                int result = initialize(wrapper, options);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static IRemoteTISRDelegate getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteTISRDelegate {
            public static IRemoteTISRDelegate defaultImpl;
            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public TISRResultParcel detect(TISRFrameParcel frame, TISROptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    if (frame != null) {
                        data.writeInt(1);
                        // Flags are 0 here, unlike in the stub's reply, because these objects are
                        // call arguments rather than return values.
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
                    // The fallback runs only if transact returns false and a default
                    // implementation exists; otherwise readException rethrows any exception the
                    // stub reported.
                    if (!this.remote.transact(2, data, reply, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().detect(frame, options);
                    }
                    reply.readException();
                    // A 0 marker means the stub's detect returned null, so null is returned here
                    // too.
                    return reply.readInt() != 0 ? TISRResultParcel.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public int initialize(IObjectWrapper wrapper, TISROptionsParcel options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    // A null wrapper is sent as a null binder, because this argument has no
                    // presence marker.
                    data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(1, data, reply, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().initialize(wrapper, options);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate
            public int destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RemoteTISRDelegateStub.DESCRIPTOR);
                    // destroy sends only the token, and the stub reads nothing more before calling
                    // its own destroy.
                    if (!this.remote.transact(3, data, reply, 0) && RemoteTISRDelegateStub.getDefaultImpl() != null) {
                        return RemoteTISRDelegateStub.getDefaultImpl().destroy();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }
    }
}
