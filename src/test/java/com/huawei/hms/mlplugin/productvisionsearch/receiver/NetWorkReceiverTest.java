/*
 * Checks how NetWorkReceiver maps broadcasts to its listener. Each test sets Robolectric's active
 * network and delivers an intent straight to onReceive. It then reads the calls log, where '+' is
 * one onNetworkConnected and '-' one onNetworkDisconnected, so a single string shows both the
 * order and the number of callbacks.
 */
package com.huawei.hms.mlplugin.productvisionsearch.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {
    /**
     * Both listener methods append here, and each test compares the whole string at its end.
     */
    private final StringBuilder calls = new StringBuilder();
    private final NetWorkReceiver receiver = new NetWorkReceiver(new NetWorkReceiver.NetworkChangeListener() {
        @Override
        public void onNetworkConnected() {
            calls.append('+');
        }

        @Override
        public void onNetworkDisconnected() {
            calls.append('-');
        }
    });

    @Test
    public void reportsConnectivityChangesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, change);
        // No active network at all counts as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        // A non-connectivity action must produce no callback, so the log stays "+-".
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));

        assertEquals("+-", calls.toString());
    }

    @Test
    public void countsMobileWithoutExtraInfoAndEthernetAsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and then ethernet are set with the same connected state, and each must add one
        // '+', giving "++".
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
            receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        assertEquals("++", calls.toString());
    }
}
