/*
 * Single shared gateway to an object detector that lives in a dynamically loaded module and is
 * reached through an IObjectDetector delegate on the module handle. load() loads the module and
 * registers it with ModuleManager. detect() then lazily initializes the remote detector and
 * forwards a frame parcel. release() destroys the detector if it was initialized, then unregisters
 * and releases the handle. The instance methods are synchronized on the singleton, which guards
 * the initialized flag shared by detect, initialize and release. Caught failures come back as -1
 * or an empty list and are logged.
 */
package vision.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.cylevio.SafeLog;
import app.support.Preconditions;
import dynamicmodule.ModuleHandle;
import modulemanager.ModuleManager;
import remote.IObjectDetector;
import vision.objectloader.DynamicLoaderHolder;

public class RemoteObjectDetector {
    public static final String TAG = "RemoteObjectDecoder";
    private static volatile Object lock = new Object();
    /**
     * Set once the remote detector reports a successful initialize and cleared by release; detect
     * uses it so initialization happens only once.
     */
    private boolean initialized = false;

    private RemoteObjectDetector() {
    }

    private static ObjectDetectorFrameParcel buildFrameParcel(MLFrame frame, ObjectDetectorOptionsParcel objectDetectorOptionsParcel) {
        byte[] bytes;
        Bitmap bitmap = frame.getBitmap();
        ByteBuffer byteBuffer = frame.getByteBuffer();
        // At least one of bitmap or byte buffer must be present; width, height, format and
        // quadrant come from the frame's property either way.
        Preconditions.checkState(bitmap != null || byteBuffer != null, "bitmap and byteBuffer can't be empty at the same time");
        MLFrame.Property property = frame.getProperty();
        ObjectDetectorFrameParcel.Builder builder = new ObjectDetectorFrameParcel.Builder();
        if (byteBuffer == null) {
            bytes = null;
        } else {
            // array() hands over the whole backing array regardless of position and limit. It
            // throws UnsupportedOperationException for a buffer with no accessible array, such as
            // a direct one.
            bytes = byteBuffer.array();
        }
        return builder.setBytes(bytes).setBitmap(bitmap).setWidth(property.getWidth()).setHeight(property.getHeight())
                .setFormat(property.getFormat()).setQuadrant(property.getQuadrant()).build();
    }

    private boolean isLoaded(Context context) {
        return ModuleManager.getInstance().isAvailable(context, DynamicLoaderHolder.getModuleHandle());
    }

    private void loadModule(Context context) {
        ModuleManager.getInstance().register(context, DynamicLoaderHolder.getModuleHandle());
    }

    public synchronized int destroy(Context context) {
        ModuleHandle moduleHandle = DynamicLoaderHolder.getModuleHandle();
        IInterface iInterface = moduleHandle.getDelegate();
        if (iInterface == null) {
            // -1 marks both a missing delegate and a caught failure; any other value is whatever
            // the remote destroy returned.
            return -1;
        }
        try {
            return ((IObjectDetector) iInterface).destroy();
        } catch (Exception e) {
            SafeLog.error(TAG, "destroy Exception e: " + e);
            return -1;
        } catch (Throwable t) {
            SafeLog.error(TAG, "destroy Throwable e: " + t);
            return -1;
        }
    }

    public synchronized List<ObjectDetectorParcel> detect(Context context, Bundle remoteParam, MLFrame frame, ObjectDetectorOptionsParcel objectDetectorOptionsParcel) {
        ArrayList<ObjectDetectorParcel> list = new ArrayList<>();
        // Until isLoaded reports the module available, callers get an empty list and no
        // initialization is attempted.
        if (!isLoaded(context)) {
            return list;
        }
        // Any non-negative initialize result counts as success here, while initialize itself sets
        // the flag only on 0. For example, a result of 1 still marks the detector initialized
        // through this line.
        if (!this.initialized && initialize(context, objectDetectorOptionsParcel) >= 0) {
            this.initialized = true;
        }
        if (!this.initialized) {
            return list;
        }
        ModuleHandle moduleHandle = DynamicLoaderHolder.getModuleHandle();
        IInterface iInterface = moduleHandle.getDelegate();
        if (iInterface == null) {
            return list;
        }
        try {
            return ((IObjectDetector) iInterface).detect(remoteParam, buildFrameParcel(frame, objectDetectorOptionsParcel), objectDetectorOptionsParcel);
        } catch (Exception e) {
            SafeLog.error(TAG, "detect Exception  e: " + e);
            return list;
        }
    }

    public synchronized int initialize(Context context, ObjectDetectorOptionsParcel objectDetectorOptionsParcel) {
        ModuleHandle moduleHandle = DynamicLoaderHolder.getModuleHandle();
        IInterface iInterface = moduleHandle.getDelegate();
        if (iInterface == null) {
            return -1;
        }
        try {
            // The remote side receives the module's own context wrapped by ObjectWrapper, not the
            // caller's context.
            int result = ((IObjectDetector) iInterface).initialize(ObjectWrapper.wrap(moduleHandle.getModuleContext()), objectDetectorOptionsParcel);
            if (result == 0) {
                this.initialized = true;
            }
            return result;
        } catch (Exception e) {
            SafeLog.error(TAG, "initial Exception e: " + e);
            return -1;
        } catch (Throwable t) {
            SafeLog.error(TAG, "initial Throwable e: " + t);
            return -1;
        }
    }

    public synchronized void load(Context context) {
        DynamicLoaderHolder moduleHandle = DynamicLoaderHolder.getModuleHandle();
        moduleHandle.loadModule(context);
        loadModule(context);
    }

    public synchronized void release(Context context) {
        // Destroy runs before unregistering and releasing the handle, while the delegate may still
        // be reachable. The flag is then reset so a later detect reinitializes.
        if (this.initialized) {
            destroy(context);
            this.initialized = false;
        }
        ModuleManager.getInstance().unregister(context);
        DynamicLoaderHolder.getModuleHandle().release();
    }


    public static RemoteObjectDetector getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM performs once
     * and thread-safely.
     */
    private static final class SingletonHolder{
        final static RemoteObjectDetector INSTANCE = new RemoteObjectDetector();
    }
}
