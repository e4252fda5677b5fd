/*
 * Checks two kinds of parcel code. Each creator must read back exactly what the matching Google
 * Play services class writes, compared byte for byte by writing the decoded object again.
 * GmsCallbackStub must turn incoming binder transactions into calls of its three callback methods;
 * these transactions are built by hand, each an IGmsCallbacks interface token followed by that
 * call's arguments.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.zzi;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import app.diagnostics.DiagnosticsEntityCreator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {
    /**
     * Marshals what the value writes, with flags 0, into a byte array and recycles the parcel.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Writes the value with its own class, reads it with the creator, and writes the result again. */
    private static void assertDecodes(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // A trailing 99 acts as a sentinel: if the creator reads too few or too many bytes, the
        // next readInt will not return 99.
        parcel.writeInt(99);
        parcel.setDataPosition(0);
        Parcelable decoded = (Parcelable) creator.createFromParcel(parcel);
        assertEquals(99, parcel.readInt());
        // Writing the decoded copy must give the same bytes as the original, so every field
        // survived the round trip.
        assertArrayEquals(bytes(value), bytes(decoded));
        parcel.recycle();
    }

    @Test
    public void eachCreatorDecodesWhatTheServedClassWrites() {
        RootTelemetryConfiguration root = new RootTelemetryConfiguration(3, true, false, 250, 40);
        assertDecodes(root, new RootTelemetryConfigurationCreator());
        // The root configuration is nested inside the connection configuration and the last
        // argument is null, so the creator must handle both a nested parcelable and a null field.
        assertDecodes(new ConnectionTelemetryConfiguration(root, false, true, new int[] {1, 2}, 9, null),
                new ConnectionTelemetryConfigurationCreator());
        assertDecodes(new FavaDiagnosticsEntity("network", 2), new DiagnosticsEntityCreator());
    }

    @Test
    public void theCallbackStubDispatchesItsThreeCalls() throws Exception {
        StringBuilder calls = new StringBuilder();
        GmsCallbackStub stub = new GmsCallbackStub() {
            @Override
            public void onPostInitComplete(int statusCode, IBinder binder, Bundle bundle) {
                calls.append("init ").append(statusCode).append(bundle.getString("k")).append(';');
            }

            @Override
            public void onPostInitCompleteWithExtras(int statusCode, Bundle bundle) {
                calls.append("extras ").append(statusCode).append(bundle == null).append(';');
            }

            @Override
            public void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, zzi info) {
                calls.append("info ").append(statusCode).append(info != null).append(';');
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // Code 1 sends status 0, a null binder, then 1 before the bundle, the marker that a
        // non-null parcelable follows; the bundle's "v" therefore appears in the log.
        assertTrue(call(stub, 1, data -> {
            data.writeInt(0);
            data.writeStrongBinder(null);
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        }));
        // Code 2 sends status 5 and then 0 in place of a bundle, so the callback receives null and
        // logs true.
        assertTrue(call(stub, 2, data -> {
            data.writeInt(5);
            data.writeInt(0);
        }));
        // Code 3 uses the layout of code 1 with an empty zzi, which must arrive non-null.
        assertTrue(call(stub, 3, data -> {
            data.writeInt(7);
            data.writeStrongBinder(null);
            data.writeInt(1);
            new zzi().writeToParcel(data, 0);
        }));
        // An unknown code must return false and call nothing, which the exact log string below
        // confirms.
        assertFalse(call(stub, 4, data -> { }));
        assertEquals("init 0v;extras 5true;info 7true;", calls.toString());
        // Any other interface descriptor yields null.
        assertNull(stub.queryLocalInterface("other"));
    }

    /**
     * Writes the interface token before the arguments, then rewinds data so transact reads from
     * the start; reply is left empty for the stub.
     */
    private static boolean call(GmsCallbackStub stub, int code, java.util.function.Consumer<Parcel> arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
        arguments.accept(data);
        data.setDataPosition(0);
        return stub.transact(code, data, reply, 0);
    }
}
