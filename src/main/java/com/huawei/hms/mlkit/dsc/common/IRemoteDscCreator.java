/*
 * Binder interface through which a client asks the service for a document correction delegate.
 * Stub is the service side: onTransact unpacks transaction 1, calls the implementation and writes
 * back the delegate's binder. Proxy is the client side: it writes the interface token, sends the
 * transaction and turns the returned binder back into a delegate. asInterface chooses between
 * them, returning the local object when caller and service share a process and a Proxy otherwise.
 */
package com.huawei.hms.mlkit.dsc.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteDscCreator extends IInterface {
  RemoteDscDelegate newRemoteDocumentSkewCorrectionDelegate() throws RemoteException;

  abstract class Stub extends Binder implements IRemoteDscCreator {
    /**
     * The interface token written by the Proxy and checked by the Stub; both ends must use the
     * same string.
     */
    private static final String DESCRIPTOR = "com.huawei.hms.mlkit.dsc.common.IRemoteDscCreator";

    static final int TRANSACTION_newRemoteDocumentSkewCorrectionDelegate = 1;

    /**
     * Registering this object under the descriptor lets queryLocalInterface find it from within
     * the same process.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null; a binder from another process is wrapped in a Proxy.
     */
    public static IRemoteDscCreator asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      } else {
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IRemoteDscCreator) {
          return (IRemoteDscCreator) iInterface;
        } else {
          return new IRemoteDscCreator.Stub.Proxy(iBinder);
        }
      }
    }

    /**
     * The fallback can be set only once: a second call throws, and a null argument is refused by
     * returning false.
     */
    public static boolean setDefaultImpl(IRemoteDscCreator iRemoteDscCreatorImpl) {
      if (IRemoteDscCreator.Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if (iRemoteDscCreatorImpl != null) {
        IRemoteDscCreator.Stub.Proxy.sDefaultImpl = iRemoteDscCreatorImpl;
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
      // The interface transaction is answered with the descriptor
      if (code != INTERFACE_TRANSACTION) {
        IInterface iInterface;
        switch (code) {
          case TRANSACTION_newRemoteDocumentSkewCorrectionDelegate:
            // Throws when the parcel's interface token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            iInterface = this.newRemoteDocumentSkewCorrectionDelegate();
            // The no-exception marker is written first, to match the Proxy calling readException
            // before it reads the binder.
            reply.writeNoException();
            IBinder iBinder;
            // A null delegate is sent as a null binder.
            if (iInterface != null) {
              iBinder = iInterface.asBinder();
            } else {
              iBinder = null;
            }
            reply.writeStrongBinder(iBinder);
            return true;
          default:
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }
      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    public static IRemoteDscCreator getDefaultImpl() {
      return IRemoteDscCreator.Stub.Proxy.sDefaultImpl;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IRemoteDscCreator {
      /**
       * The fallback used when transact reports that the remote did not handle the call.
       */
      public static IRemoteDscCreator sDefaultImpl;
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public RemoteDscDelegate newRemoteDocumentSkewCorrectionDelegate() throws RemoteException {
        // Both parcels come from the pool and are recycled in finally, including on the early
        // fallback return.
        Parcel parcelData = Parcel.obtain();
        Parcel parcelReply = Parcel.obtain();

        RemoteDscDelegate iRemoteDscDelegate;
        try {
          parcelData.writeInterfaceToken(IRemoteDscCreator.Stub.DESCRIPTOR);
          // When transact returns false and a default implementation is set, that implementation
          // answers instead; otherwise the reply is read as usual.
          if (!this.remote.transact(IRemoteDscCreator.Stub.TRANSACTION_newRemoteDocumentSkewCorrectionDelegate, parcelData, parcelReply, 0)
              && IRemoteDscCreator.Stub.getDefaultImpl() != null) {
            return IRemoteDscCreator.Stub.getDefaultImpl().newRemoteDocumentSkewCorrectionDelegate();
          }

          // Rethrows any exception the service wrote, before the binder is read.
          parcelReply.readException();
          iRemoteDscDelegate = RemoteDscDelegate.RemoteDscDelegateStub.asInterface(parcelReply.readStrongBinder());
        }
        finally {
          parcelReply.recycle();
          parcelData.recycle();
        }

        return iRemoteDscDelegate;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }
    }
  }
}
