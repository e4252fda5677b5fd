/*
 * Receives binder transactions for the IGmsCallbacks interface descriptor and forwards them to the
 * abstract GmsCallbacks methods. Codes 1 to 3 each read an int first and then their remaining
 * arguments in the order the sender wrote them. Unknown codes return false, and handled calls
 * write an empty no-exception reply.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderStub;
import binder.ParcelUtils;

import com.google.android.gms.common.internal.zzi;

/**
 * Binder stub that dispatches IGmsCallbacks transactions to the GmsCallbacks methods.
 */
public abstract class GmsCallbackStub extends BinderStub implements GmsCallbacks {
    public GmsCallbackStub() {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1:
                this.onPostInitComplete(
                        data.readInt(), data.readStrongBinder(), ParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 2:
                this.onPostInitCompleteWithExtras(
                        data.readInt(), ParcelUtils.readParcelable(data, Bundle.CREATOR));
                break;
            case 3:
                this.onPostInitCompleteWithConnectionInfo(
                        data.readInt(), data.readStrongBinder(), ParcelUtils.readParcelable(data, zzi.CREATOR));
                break;
            default:
                return false;
        }

        reply.writeNoException();
        return true;
    }
}
