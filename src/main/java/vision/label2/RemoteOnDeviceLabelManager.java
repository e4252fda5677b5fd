/*
 * Process-wide singleton that drives a dynamically loaded labeling module through the
 * IRemoteOnDeviceLabeler delegate taken from ModuleHandleProvider. load registers the module, and
 * detect checks availability, initializes the remote labeler on first use and forwards the call.
 * release destroys the remote labeler if it was initialized, unregisters the module and releases
 * the handle. Methods that touch the flag or the delegate are synchronized on the instance, and
 * remote failures are logged and turned into empty lists or -1 rather than thrown.
 */
package vision.label2;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;

import java.util.ArrayList;
import java.util.List;

import dynamicmodule.ModuleHandle;
import remote.IRemoteOnDeviceLabeler;
import app.cylevio.SafeLog;
import modulemanager.ModuleManager;
import support.ModuleHandleProvider;

public class RemoteOnDeviceLabelManager {
    /**
     * Cleared by release, so the next detect after a release initializes the remote labeler again.
     */
    private boolean initialized = false;

    private void loadModule(Context context) {
        ModuleManager.getInstance().register(context, ModuleHandleProvider.get());
    }

    /**
     * Does nothing without a delegate, and it leaves the initialized flag alone; release resets
     * it.
     */
    public synchronized void destroy() {
        IInterface client = ModuleHandleProvider.get().getDelegate();
        if(client == null) {
            return;
        }
        try {
            ((IRemoteOnDeviceLabeler) client).destroy();
        } catch (Exception error) {
            SafeLog.error("remoteOnDeviceImgLabel", "destroy Exception e: " + error);
        }
    }

    /**
     * Returns an empty list when the module is unavailable, initialization fails, there is no
     * delegate or the remote call throws. Otherwise it returns the remote result as is, which may
     * be null.
     */
    public synchronized List<ImageLabelParcel> detect(Context context, Bundle runtimeBundle,
                                                      ImageLabelerFrameParcel frame,
                                                      ImageLabelerOptionsParcel options) {
        List<ImageLabelParcel> labels = new ArrayList<>();

        if (!isModuleAvailable(context)) {
            return labels;
        }

        // The remote labeler is initialized lazily on the first detection.
        if (!initialized) {
            // A result of 0 or more marks the labeler as initialized; a negative result leaves the
            // flag unset, so the next detect tries to initialize again.
            int initResult = initialize(context, options);
            if (initResult >= 0) {
                initialized = true;
            }
        }
        if (!initialized) {
            return labels;
        }

        IInterface client = ModuleHandleProvider.get().getDelegate();
        if(client == null) {
            return labels;
        }
        try {
            return ((IRemoteOnDeviceLabeler) client).detectLabels(runtimeBundle, frame, options);
        } catch (Exception error) {
            SafeLog.error("remoteOnDeviceImgLabel", "detect Exception e: " + error);
        }

        return labels;
    }

    /**
     * Returns -1 when there is no delegate or the remote call throws. The remote side receives the
     * module's own context wrapped as an IObjectWrapper.
     */
    public synchronized int initialize(Context context, ImageLabelerOptionsParcel options) {
        int initResult = -1;
        ModuleHandle handle = ModuleHandleProvider.get();
        IInterface client = handle.getDelegate();
        if(client == null) {
            return initResult;
        }
        try {
            IObjectWrapper wrapper = ObjectWrapper.wrap(handle.getModuleContext());
            initResult = ((IRemoteOnDeviceLabeler) client).initialize(wrapper, options);
            if(initResult == 0) {
                initialized = true;
            }
        } catch (Exception error) {
            SafeLog.error("remoteOnDeviceImgLabel", "initialize Exception e: " + error);
            initResult = -1;
        }

        return initResult;
    }

    public boolean isModuleAvailable(Context context) {
        return ModuleManager.getInstance().isAvailable(context, ModuleHandleProvider.get());
    }

    public synchronized void load(Context context) {
        ModuleHandleProvider.get().loadModule(context);
        loadModule(context);
    }

    public synchronized void release(Context context) {
        if (initialized) {
            destroy();
            initialized = false;
        }
        ModuleManager.getInstance().unregister(context);
        ModuleHandleProvider.get().release();
    }

    private RemoteOnDeviceLabelManager() {
    }

    public static RemoteOnDeviceLabelManager getInstance() {
        return RemoteOnDeviceLabelManager.InstanceHolder.instance;
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * guarantees there is one instance across threads.
     */
    private static final class InstanceHolder {
        static final RemoteOnDeviceLabelManager instance = new RemoteOnDeviceLabelManager();
    }
}
