/*
 * Serializes all use of the shared skew correction loader behind one lock. prepare loads and
 * registers the module, and initialize runs the delegate's initialize until one result is
 * non-negative. run checks availability, initializes on demand and then detects. release destroys
 * the delegate and unloads the module. The initialized flag ties these together, so run reaches
 * detect only after a non-negative initialize.
 */
package service;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.dsc.common.DscFrameParcel;
import com.huawei.hms.mlkit.dsc.common.DscOptionsParcel;
import com.huawei.hms.mlkit.dsc.common.DscParcel;
import com.huawei.hms.mlkit.dsc.common.RemoteDscDelegate;

import java.io.IOException;

import app.cylevio.SafeLog;
import modulemanager.ModuleManager;

/**
 * The SDK side of document skew correction: loads the module, initializes it once and runs its
 * delegate.
 */
public class DscServiceManager {
    private static final String TAG = "DscServiceManager";

    private static final DscServiceManager INSTANCE = new DscServiceManager();

    private final DscModuleLoader loader = DscModuleLoader.INSTANCE;

    /**
     * True after a non-negative initialize result and until release; keeps the delegate from being
     * initialized twice.
     */
    private boolean initialized;

    public static DscServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare(Context context) {
        loader.loadModule(context);
        ModuleManager.getInstance().register(context, loader);
    }

    /**
     * 0 when initialized now or before; negative when the module is missing or fails.
     */
    public synchronized int initialize(DscOptionsParcel options) {
        if (initialized) {
            return 0;
        }
        IInterface delegate = loader.getDelegate();
        if (!(delegate instanceof RemoteDscDelegate)) {
            return -1;
        }
        try {
            int result = ((RemoteDscDelegate) delegate).initialize(ObjectWrapper.wrap(loader.getModuleContext()), options);
            // A negative result leaves the flag false, so the next call retries: -2 is returned
            // now, and initialize runs again next time.
            initialized = result >= 0;
            return result;
        } catch (Exception e) {
            SafeLog.error(TAG, "initialize failed: " + e);
            return -1;
        }
    }

    /**
     * The module's result; a parcel with status -1 when the module is unavailable or fails.
     */
    public synchronized DscParcel run(Context context, Bundle bundle, DscFrameParcel frame, DscOptionsParcel options) {
        // Availability is checked first, so initialize is not attempted when ModuleManager reports
        // the module unavailable.
        if (!ModuleManager.getInstance().isAvailable(context, loader) || initialize(options) < 0) {
            return new DscParcel();
        }
        try {
            DscParcel result = ((RemoteDscDelegate) loader.getDelegate()).detect(bundle, frame, options);
            return result != null ? result : new DscParcel();
        } catch (Exception e) {
            SafeLog.error(TAG, "detect failed: " + e);
            return new DscParcel();
        }
    }

    public synchronized void release(Context context) throws IOException {
        if (initialized) {
            // Cleared before destroy, so a failing destroy still leaves the next initialize to
            // start over.
            initialized = false;
            try {
                ((RemoteDscDelegate) loader.getDelegate()).destroy();
            } catch (Exception e) {
                SafeLog.error(TAG, "destroy failed: " + e);
            }
        }
        // Unregistering and releasing run even when the module was never initialized.
        ModuleManager.getInstance().unregister(context);
        loader.release();
    }
}
