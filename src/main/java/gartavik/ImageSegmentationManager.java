/*
 * Drives the image segmentation module through the RemoteLoader singleton and ModuleManager.
 * prepare loads the module and registers it for a Context. detect checks that the module is
 * available, initializes it once, copies the frame into a parcel and runs the delegate. release
 * destroys the module if it was initialized, drops the Context's registration and forgets the
 * delegate. Every public method is synchronized on the one instance, so the initialized flag and
 * the module calls never interleave.
 */
package gartavik;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

import app.cylevio.SafeLog;
import app.remote.IImageSegmentation;
import dynamicmodule.ModuleHandle;
import loader.RemoteLoader;
import modulemanager.ModuleManager;

/**
 * The SDK side of image segmentation: loads the module, initializes it once and runs its delegate.
 */
public class ImageSegmentationManager {
    private static final String TAG = "ImageSegmentationManager";

    private static final ImageSegmentationManager INSTANCE = new ImageSegmentationManager();

    /**
     * Set only when the module's initialize returned 0, and cleared by release so the next detect
     * initializes again.
     */
    private boolean initialized;

    public static ImageSegmentationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare(Context context) {
        RemoteLoader.getInstance().loadModule(context);
        ModuleManager.getInstance().register(context, RemoteLoader.getInstance());
    }

    /**
     * 0 when initialized now or before; the module's code, or -1, when it fails.
     */
    public synchronized int initialize(ImageSegmentationOptionsParcel options, ModuleHandle handle, IInterface delegate) {
        if (initialized) {
            return 0;
        }
        // A null delegate, or one of another type, gives -1 without reaching the module.
        if (!(delegate instanceof IImageSegmentation)) {
            return -1;
        }
        try {
            // The module receives its own Context, wrapped in an ObjectWrapper, so it can read
            // from the module context.
            int result = ((IImageSegmentation) delegate).initialize(ObjectWrapper.wrap(handle.getModuleContext()), options);
            // A nonzero result leaves the flag false, so the next call tries initialization again.
            initialized = result == 0;
            return result;
        } catch (Exception e) {
            SafeLog.error(TAG, "initialize failed: " + e);
            return -1;
        }
    }

    /**
     * The segmentation of the frame, or null when the module is unavailable or fails.
     */
    public synchronized ImageSegmentationDetectorParcel detect(Context context, Bundle bundle, MLFrame frame,
            ImageSegmentationOptionsParcel options) {
        RemoteLoader loader = RemoteLoader.getInstance();
        // isAvailable calls getDelegate, which may reload a module whose earlier load failed; an
        // unregistered module makes detect return null.
        if (!ModuleManager.getInstance().isAvailable(context, loader)
                || initialize(options, loader, loader.getDelegate()) != 0) {
            return null;
        }
        ImageSegmentationDetectorFrameParcel frameParcel = new ImageSegmentationDetectorFrameParcel();
        // The frame's bitmap, its raw data and its size, format and quadrant are all passed on to
        // the module.
        frameParcel.bitmap = frame.getBitmap();
        frameParcel.width = frame.getProperty().getWidth();
        frameParcel.height = frame.getProperty().getHeight();
        frameParcel.format = frame.getProperty().getFormat();
        frameParcel.quadrant = frame.getProperty().getQuadrant();
        frameParcel.bytes = frame.getData();
        try {
            return ((IImageSegmentation) loader.getDelegate()).detect(bundle, frameParcel, options);
        } catch (Exception e) {
            SafeLog.error(TAG, "detect failed: " + e);
            return null;
        }
    }

    public synchronized void release(Context context) throws IOException {
        RemoteLoader loader = RemoteLoader.getInstance();
        if (initialized) {
            // Cleared before destroy, so a destroy that throws still leaves the manager
            // uninitialized.
            initialized = false;
            try {
                ((IImageSegmentation) loader.getDelegate()).destroy();
            } catch (Exception e) {
                SafeLog.error(TAG, "destroy failed: " + e);
            }
        }
        // unregister only decrements the Context's count, but the loader's delegate is dropped
        // either way.
        ModuleManager.getInstance().unregister(context);
        loader.release();
    }
}
