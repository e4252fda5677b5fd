/*
 * Process-wide wrapper around the super-resolution delegate from ImageSuperResolutionLoader that
 * tracks whether the delegate is initialized and in which scale mode. connect loads and registers
 * the module. initialize maps the option scale to mode 1 or 2 and initializes the delegate. detect
 * reinitializes when the requested scale differs from the current mode, checks size limits and
 * forwards the frame. release destroys delegate state and unregisters the context. Every instance
 * method is synchronized, so analyzers of different scales take turns against the shared mode and
 * flag.
 */
package com.huawei.hms.mlsdk.imagesuperresolution;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrFrameParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrOptionsParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.IsrResultParcel;
import com.huawei.hms.mlkit.imagesuperresolution.common.RemoteIsrDelegate;
import com.huawei.hms.mlsdk.common.MLException;

import dynamicmodule.ModuleHandle;

import app.cylevio.SafeLog;

import modulemanager.ModuleManager;

public class RemoteIsrAnalyzer {
    // 1: 1x mode, 2: 3x mode
    private volatile int resolutionMode = 1;

    /**
     * Guarded by this instance's lock; detect and release clear it before calling destroy.
     */
    private boolean initialized = false;

    RemoteIsrAnalyzer() {
    }

    public static RemoteIsrAnalyzer getInstance() {
        return RemoteIsrAnalyzer.InstanceHolder.instance;
    }

    /**
     * Returns 0 on success or when already initialized; in the second case the options are ignored
     * and the current mode stays until detect meets another scale. Returns 1 when the delegate is missing or fails. Throws code 5 for
     * any other scale.
     */
    public synchronized int initialize(IsrOptionsParcel options) throws MLException {
        if (initialized) {
            return 0;
        }
        ModuleHandle loader = ImageSuperResolutionLoader.getInstance();
        IInterface delegate = loader.getDelegate();
        int status = 1;
        // A missing delegate is reported through status 1, not an exception, and leaves the mode
        // unchanged.
        if (null == delegate) {
            return status;
        }

        // Scales compare within 0.001, so 2.9995 selects mode 2 (difference 0.0005) while 2.0
        // throws code 5.
        if (Math.abs(options.scaleFactor - 1.0F) < 0.001) {
            resolutionMode = 1;
        } else if (Math.abs(options.scaleFactor - 3.0F) < 0.001) {
            resolutionMode = 2;
        } else {
            // The mode is set before the delegate call, so a later failure still leaves
            // resolutionMode at the requested mode while initialized stays false.
            throw new MLException("Invalid parameter.", 5);
        }

        try {
            IObjectWrapper isrContext = ObjectWrapper.wrap(loader.getModuleContext());
            // If the delegate is not a RemoteIsrDelegate, status stays 1 and the method returns 1.
            if (delegate instanceof RemoteIsrDelegate) {
                status = ((RemoteIsrDelegate) delegate).initialize(isrContext, options);
            }
            if (status == 0) {
                initialized = true;
            } else {
                return 1;
            }
        } catch (Exception e) {
            SafeLog.error("remoteOnDeviceIsrAnalyzer", "initialize Exception e: " + e);
            return 1;
        }
        return status;
    }

    public synchronized IsrResultParcel detect(Context context, IsrFrameParcel frame, IsrOptionsParcel options)
            throws MLException {
        if (!ModuleManager.getInstance().isAvailable(context, ImageSuperResolutionLoader.getInstance())) {
            throw new MLException("An internal exception occurred, Context is unavailable.", 2);
        }
        // An analyzer of another scale than the module's current one initializes it again.
        if (initialized && Math.abs(options.scaleFactor - (resolutionMode == 1 ? 1.0F : 3.0F)) >= 0.001) {
            initialized = false;
            destroy();
        }
        if (!initialized) {
            // A scale other than 1x or 3x makes initialize throw code 5 from here; a status of 1
            // falls through to the check below.
            if (initialize(options) == 0) {
                initialized = true;
            }
        }
        if (!initialized) {
            throw new MLException("Service initialization failed.", 2);
        }
        // For a 900x600 frame, max is 900 and min is 600: mode 1 accepts it, mode 2 throws because
        // 900 exceeds 800.
        int maxLength = Math.max(frame.width, frame.height);
        int minLength = Math.min(frame.width, frame.height);
        SafeLog.info("remoteOnDeviceIsrAnalyzer", "maxLength = " + maxLength + ", minLength = " + minLength);
        // Input size limits: 1x up to 1024 per side, 3x up to 800 on the longer side, at least 64.
        if (resolutionMode == 1 && (maxLength > 1024 || minLength > 1024)) {
            throw new MLException("Image size exceeds for 1X.", 5);
        }
        if (resolutionMode == 2 && maxLength > 800) {
            throw new MLException("Image size exceeds for 3X.", 5);
        }
        // Only the longer side is checked against 64, so a 50x200 frame passes.
        if (maxLength < 64) {
            throw new MLException("Image size exceeds.", 5);
        }
        IsrResultParcel result;
        // Same singleton that getInstance returns.
        ImageSuperResolutionLoader loader = ImageSuperResolutionLoader.LoaderHolder.instance;
        IInterface dynamicDelegate = loader.getDelegate();
        if (null == dynamicDelegate) {
            throw new MLException("An internal exception occurred, Dynamic delegate is null.", 2);
        }
        try {
            if (dynamicDelegate instanceof RemoteIsrDelegate) {
                RemoteIsrDelegate delegate = (RemoteIsrDelegate) dynamicDelegate;
                // A null result throws a NullPointerException at the status check; that and the
                // status failure below are caught and rethrown as MLException code 2 with the
                // caught message appended.
                result = delegate.detect(frame, options);
                if (result.status != 0) {
                    throw new MLException("Image Super resolution failed.", 2);
                }
                return result;
            }
        } catch (Exception e) {
            SafeLog.error("remoteOnDeviceIsrAnalyzer", "An internal exception occurred. " + e);
            throw new MLException("An internal exception occurred." + e.getMessage(), 2);
        }
        // Reached only when the delegate is not a RemoteIsrDelegate.
        throw new MLException("Unknown error.", 2);
    }

    /**
     * Returns the delegate's own value. Returns 1 when the delegate is missing, is not a RemoteIsrDelegate, or
     * throws.
     */
    public synchronized int destroy() {
        // Does not touch the initialized flag; callers clear it before calling.
        IInterface isrDelegate = ImageSuperResolutionLoader.getInstance().getDelegate();
        if (isrDelegate == null) {
            return 1;
        }
        try {
            if ((isrDelegate instanceof RemoteIsrDelegate)) {
                return ((RemoteIsrDelegate) isrDelegate).destroy();
            }
        } catch (Exception e) {
            SafeLog.error("remoteOnDeviceIsrAnalyzer", "Destroy failed: " + e);
        }
        return 1;
    }

    /**
     * The delegate is destroyed only when initialized, while unregistering and the loader release
     * always run.
     */
    public synchronized void release(Context context) {
        if (initialized) {
            initialized = false;
            destroy();
        }
        ModuleManager.getInstance().unregister(context);
        ImageSuperResolutionLoader.getInstance().release();
    }

    /**
     * Called from every getAnalyzer; the module is loaded before the loader is registered for the
     * context.
     */
    public synchronized void connect(Context context) {
        ImageSuperResolutionLoader.getInstance().loadModule(context);
        ModuleManager.getInstance().register(context, ImageSuperResolutionLoader.getInstance());
    }

    /**
     * Holder idiom: the single instance is created lazily on the first getInstance call.
     */
    private static final class InstanceHolder {
        static final RemoteIsrAnalyzer instance = new RemoteIsrAnalyzer();
    }
}
