package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzi;

/**
 * What Google Play services calls back when a connection to one of its services is set up.
 */
public interface GmsCallbacks {
    void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle) throws RemoteException;

    void onPostInitCompleteWithExtras(int statusCode, Bundle bundle) throws RemoteException;

    void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, zzi connectionInfo) throws RemoteException;
}
