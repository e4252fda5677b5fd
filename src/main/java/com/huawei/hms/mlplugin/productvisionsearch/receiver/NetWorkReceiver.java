/*
 * Turns CONNECTIVITY_ACTION broadcasts into connected or disconnected callbacks on the listener
 * given to the constructor, and ignores null intents and other actions. It first classifies the
 * active network into a numeric state, and no active network reports a disconnect at once.
 * Otherwise it fetches the active network again and reports connected only if that network is
 * connected or connecting.
 */
package com.huawei.hms.mlplugin.productvisionsearch.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 网络状态广播接收器
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * 网络状态回调
     */
    public NetworkChangeListener listener;

    /**
     * 构造方法
     *
     * @param listener 监听器
     */
    public NetWorkReceiver(NetworkChangeListener listener) {
        // onReceive calls this listener without a null check, so it must be non-null by the time a
        // connectivity broadcast arrives.
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 0 = none, 1 = WIFI, 2 = mobile, 3 = mobile on cmnet, 4 = any other type (e.g.
            // ethernet). Only 0 counts as disconnected.
            int netWorkState = 0;
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null result means there is no default network, which leaves the state at 0.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // 判断是否为移动数据连接
                    String extraInfo = activeNetInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo)
                            && extraInfo.toLowerCase(Locale.getDefault()).equals("cmnet")) { // 判断移动网络是否为cmnet
                        netWorkState = 3;
                    } else {
                        netWorkState = 2;
                    }
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) { // 判断是否为WIFI连接
                    netWorkState = 1;
                } else {
                    netWorkState = 4;
                }
            }
            // Only state 0 reaches this branch; states 1 to 4 all go on to the same connection
            // check, so which one was picked does not change the outcome.
            if (netWorkState <= 0) {
                listener.onNetworkDisconnected();
                return;
            }
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A second lookup catches a network that exists but is neither connected nor
            // connecting, and that case is also reported as disconnected.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                listener.onNetworkDisconnected();
            } else {
                listener.onNetworkConnected();
            }
        }
    }

    /**
     * 网络状态监听接口
     */
    public interface NetworkChangeListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }
}
