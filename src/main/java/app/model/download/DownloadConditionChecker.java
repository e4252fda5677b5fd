/*
 * Decides whether a model download may start under a download strategy. Each requirement the
 * strategy enables (Wi-Fi, charging, device idle) is checked in that order against live system
 * state, and the first one not met returns false. The context is held through a weak reference:
 * once it is collected, the Wi-Fi and charging requirements count as unmet, and so does idle on
 * Android M and later. A null strategy, or one that enables none of the requirements, allows the
 * download.
 */
package app.model.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;

import app.cylevio.SafeLog;

import java.lang.ref.WeakReference;

public class DownloadConditionChecker{
    private WeakReference<Context> contextRef;

    public DownloadConditionChecker(WeakReference<Context> context) {
        this.contextRef = context;
    }

    // 检查应用是否已获得指定权限
    private boolean hasPermission( Context context , String permission) {
        // From Android M the context's own permission check is used; older releases ask with this
        // process's pid and uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断当前是否满足下载条件（基于模型下载策略）
     *
     * @param permissionStrategy 模型下载策略（null 表示无任何限制，直接允许下载）
     * @return 下载条件判断结果（true：满足条件，可开始下载；false：不满足条件）
     */
    public boolean isDownloadAllowed(MLModelDownloadStrategy permissionStrategy){
        if (permissionStrategy == null){
            return true;//如果模型没有下载策略则默认允许下载
        }
        // WiFi连接要求：策略中配置要求wifi连接时，检查
        if(permissionStrategy.isWifiNeed()){
            // Starts false, so a collected context, a missing ACCESS_NETWORK_STATE permission, a
            // missing connectivity service or no Wi-Fi network info all block the download.
            boolean isWifiConnected = false;
            Context context = this.contextRef.get();
            if (context != null) {
                if (!hasPermission(context , "android.permission.ACCESS_NETWORK_STATE")) {
                    SafeLog.warn("MLSDK_MODEL_ModelDownloadRequestManager", "isWifiStatus miss ACCESS_NETWORK_STATE permission");
                } else {
                    Object serviceObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    ConnectivityManager cm = serviceObj instanceof ConnectivityManager ? (ConnectivityManager)serviceObj : null;
                    if (cm != null) {
                        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifiInfo != null) {
                            isWifiConnected = wifiInfo.isConnected();
                        }
                    }
                }

            }

            if (!isWifiConnected) {
                return false;
            }
        }

        //充电状态要求：策略中配置需要充电时，检查当前充电状态
        if(permissionStrategy.isChargingNeed()){
            IntentFilter chargingStateFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Context context = this.contextRef.get();
            // Registering a null receiver for the sticky battery intent only returns its last
            // broadcast and leaves nothing registered; a null context or no intent means not
            // charging.
            Intent batteryStatus = context != null ? context.registerReceiver(null, chargingStateFilter) : null;
            boolean isCharging = false;
            if (batteryStatus != null) {
                // A missing extra reads as -1, which matches neither status and so counts as not
                // charging.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            }
            if (!isCharging){
                return false;
            }
        }

        //设备空闲状态要求：策略中配置需空闲时，检查是否处于设备空闲模式
        if(permissionStrategy.isDeviceIdleNeed()){
            boolean isDeviceIdle = false;
            // Before Android M there is no device idle mode to query, so the requirement is
            // treated as met.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                isDeviceIdle = true;
            } else {
                Context context = this.contextRef.get();
                Object serviceObj = context != null ? context.getSystemService(Context.POWER_SERVICE) : null;
                PowerManager pm = serviceObj instanceof PowerManager ? (PowerManager)serviceObj : null;
                if (pm != null) {
                    isDeviceIdle = pm.isDeviceIdleMode();
                }
            }
            if (!isDeviceIdle){
                return false;
            }
        }
        // Reached only when every enabled requirement passed.
        return true;
    }

}
