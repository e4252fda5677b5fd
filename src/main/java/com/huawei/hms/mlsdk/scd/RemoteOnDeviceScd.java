/*
 * Keeps one shared link to a dynamically loaded scene-detection module and sends detection
 * requests to its remote delegate. connect loads the module and registers the initializer with
 * ModuleManager. detectFromRemote checks that the module is available, initializes the delegate on
 * first use, then calls detect on it. release undoes both steps. Every public method is
 * synchronized on the single instance, so the initialized flag and the delegate calls are
 * serialized across threads.
 */
package com.huawei.hms.mlsdk.scd;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.scd.common.RemoteScdDelegate;
import com.huawei.hms.mlkit.scd.common.ScdFrameParcel;
import com.huawei.hms.mlkit.scd.common.ScdOptionsParcel;
import com.huawei.hms.mlkit.scd.common.ScdParcel;

import java.util.List;

import app.cylevio.SafeLog;
import dynamicmodule.ModuleHandle;
import modulemanager.ModuleManager;

public class RemoteOnDeviceScd {
    private static final String TAG = "ML_SDK_RemoteOnDeviceScd";

    /**
     * True from a positive initialize result until release. While it is true, initialize returns
     * early and detectFromRemote skips initialization.
     */
    private boolean initialized;

    private RemoteOnDeviceScd() {}

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once by the JVM.
     */
    public static RemoteOnDeviceScd getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Destroys the delegate only after a successful initialize. The module connection and the
     * initializer are released either way.
     */
    public synchronized void release(Context context) {
        SafeLog.info(TAG, "release|Enter!");
        if (initialized) {
            // destroy locks the same monitor. Java monitors are reentrant, so this nested call
            // does not block.
            destroy();
            initialized = false;
        }
        // Runs even when initialize never succeeded, so a connect that was never followed by a
        // detection is still undone.
        ModuleManager.getInstance().unregister(context);
        // This release only logs, as RemoteScdInitializer shows.
        RemoteScdInitializer.getScdInitializer().release();
    }

    /**
     * Returns 1 when already initialized rather than the handle, and -1 on any failure or
     * exception. Only a positive handle sets initialized; the module gives 0 on failure.
     */
    public synchronized long initialize(ScdOptionsParcel parcelCfg) {
        if (initialized) {
            return 1L;
        }
        SafeLog.info(TAG, "initialize|[3.7.0.303]");
        ModuleHandle moduleHandle = RemoteScdInitializer.getScdInitializer();
        IInterface delegate = moduleHandle.getDelegate();
        if (delegate == null) {
            SafeLog.error(TAG, "initialize|delegate is null!");
            return -1L;
        }
        // Starts at -1 so that a delegate which is not a RemoteScdDelegate falls through to the
        // failure log.
        long nativeHandle = -1L;
        try {
            IObjectWrapper ctxW = ObjectWrapper.wrap(moduleHandle.getModuleContext());
            if (delegate instanceof RemoteScdDelegate) {
                nativeHandle = ((RemoteScdDelegate) delegate).initialize(ctxW, parcelCfg);
            }

            // For example, a module result of 0 logs "failure 0" and the method returns -1.
            if (nativeHandle > 0L) {
                initialized = true;
                SafeLog.info(TAG, "initialize|success!");
                return nativeHandle;
            }
            SafeLog.error(TAG, "initialize|failure " + nativeHandle);
        } catch (Exception e) {
            SafeLog.error(TAG, "initialize|has exception: " + e);
        }
        return -1L;
    }

    /**
     * Leaves initialized unchanged; release resets it after calling this.
     */
    public synchronized void destroy() {
        SafeLog.info(TAG, "destroy|Enter!");

        ModuleHandle moduleHandle = RemoteScdInitializer.getScdInitializer();
        IInterface delegate = moduleHandle.getDelegate();
        if (delegate == null) {
            SafeLog.error(TAG, "destroy|delegate is null, return!");
            return;
        }
        try {
            // Exceptions from the remote destroy are logged and swallowed, so release still goes
            // on to unregister.
            if (delegate instanceof RemoteScdDelegate) {
                ((RemoteScdDelegate) delegate).destroy();
            }
        } catch (Exception e) {
            SafeLog.error(TAG, "destroy|has exception: " + e);
        }
    }

    public synchronized void connect(Context context) {
        RemoteScdInitializer.getScdInitializer().loadModule(context);
        ModuleManager.getInstance().register(context, RemoteScdInitializer.getScdInitializer());
    }

    /**
     * Returns null instead of failing when the module is unavailable or cannot be initialized.
     */
    public synchronized List<ScdParcel> detectFromRemote(Context context, ScdFrameParcel frameParcel,
        ScdOptionsParcel parcelCfg) {
        SafeLog.debug(TAG, "detectFromRemote|Enter!");
        // This is checked before initializing, so no initialize is attempted while the module is
        // unavailable.
        if (!ModuleManager.getInstance().isAvailable(context,
                RemoteScdInitializer.getScdInitializer())) {
            SafeLog.error(TAG, "detectFromRemote|APK is not available, return!");
            return null;
        }

        if (!initialized) {
            // Only the first successful call's parcelCfg configures the delegate. Later options
            // reach only detect.
            if (initialize(parcelCfg) > 0) {
                initialized = true;
            }
        }

        if (!initialized) {
            SafeLog.error(TAG, "detectFromRemote|is not initialed, return!");
            return null;
        }
        RemoteScdInitializer scdInit = RemoteScdInitializer.getScdInitializer();
        // The delegate is fetched again here because initialize may have been skipped.
        IInterface delegate = scdInit.getDelegate();
        if (delegate == null) {
            SafeLog.error(TAG, "detectFromRemote|delegate is null, return!");
            return null;
        }

        try {
            if (delegate instanceof RemoteScdDelegate) {
                // A delegate of another type, or an exception thrown by detect, ends with null.
                return ((RemoteScdDelegate) delegate).detect(frameParcel, parcelCfg);
            }
        } catch (Exception e) {
            SafeLog.error(TAG, "detectFromRemote|has exception: " + e);
        }
        return null;
    }

    private static final class InstanceHolder {
        static final RemoteOnDeviceScd INSTANCE = new RemoteOnDeviceScd();
    }
}
