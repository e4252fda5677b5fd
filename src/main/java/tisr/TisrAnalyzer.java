/*
 * Singleton that drives a remote text-image super-resolution delegate obtained from TisrLoader.
 * bind loads the module and registers it with ModuleManager. detect checks that the module is
 * available, initializes the delegate once if needed, bounds the image size, then forwards the
 * frame and options to the delegate. close destroys the delegate when initialized, unregisters and
 * releases the loader. The initialized flag is the shared state, and every public instance method
 * is synchronized on the singleton, so flag updates and delegate calls never interleave.
 */
package tisr;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.mlkit.textimagesuperresolution.common.IRemoteTISRDelegate;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRFrameParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISROptionsParcel;
import com.huawei.hms.mlkit.textimagesuperresolution.common.TISRResultParcel;
import com.huawei.hms.mlsdk.common.MLException;

import dynamicmodule.ModuleHandle;
import app.cylevio.SafeLog;
import modulemanager.ModuleManager;

public class TisrAnalyzer {

    /**
     * Set only after the delegate's initialize returns 0, and cleared in close, so a detect after
     * close initializes again.
     */
    private boolean initialized = false;

    /**
     * Package-private, so code outside the package reaches the single instance through
     * getInstance.
     */
    TisrAnalyzer() {
    }

    /**
     * Returns the delegate's code, or 1 when there is no delegate, it is not an
     * IRemoteTISRDelegate, or the call throws.
     */
    public synchronized int destroy() {
        int status = 1;
        IInterface dynamicDelegate = TisrLoader.getInstance().getDelegate();
        if (dynamicDelegate == null) {
            return status;
        }
        try {
            if (dynamicDelegate instanceof IRemoteTISRDelegate) {
                IRemoteTISRDelegate delegate = (IRemoteTISRDelegate) dynamicDelegate;
                status = delegate.destroy();
                return status;
            }
        } catch (Exception e) {
            SafeLog.error("SDK_REMOTE_TISR_Analyzer", "Destroy failed: " + e);
            return status;
        }
        return 1;
    }

    /**
     * Initialize.
     *
     * @param tisrOptionsParcel tisrOptionsParcel
     * @return int
     */
    public synchronized int initialize(TISROptionsParcel tisrOptionsParcel) {
        // After a successful initialization, repeated calls skip the remote call and report 0.
        if (this.initialized) {
            return 0;
        }
        ModuleHandle loader = TisrLoader.getInstance();
        IInterface dynamicDelegate = loader.getDelegate();
        if (dynamicDelegate == null) {
            return 1;
        }
        try {
            // The module's context is wrapped as an IObjectWrapper, the form the delegate's
            // initialize accepts.
            IObjectWrapper moduleContext = ObjectWrapper.wrap(loader.getModuleContext());
            // Stays 1 when the delegate is of another type, so initialization fails without any
            // remote call.
            int status = 1;
            if (dynamicDelegate instanceof IRemoteTISRDelegate) {
                IRemoteTISRDelegate delegate = (IRemoteTISRDelegate) dynamicDelegate;
                status = delegate.initialize(moduleContext, tisrOptionsParcel);
            }
            if (status == 0) {
                this.initialized = true;
                return status;
            } else {
                // Any nonzero delegate code is reported as 1, and the flag stays false.
                return 1;
            }
        } catch (Exception e) {
            SafeLog.error("SDK_REMOTE_TISR_Analyzer", "initialize Exception e: " + e);
            // Failures from wrapping the context or from the remote call both end here as 1.
            return 1;
        }
    }

    /**
     * Detect image result parcel.
     *
     * @param context           context
     * @param tisrFrameParcel   tisrFrameParcel
     * @param tisrOptionsParcel tisrOptionsParcel
     * @return TISRResultParcel
     * @throws MLException MLException
     */
    public synchronized TISRResultParcel detect(Context context, TISRFrameParcel tisrFrameParcel, TISROptionsParcel tisrOptionsParcel) throws MLException {
        // Checked before the initialized flag, so an unavailable module fails with code 2 even
        // after a successful initialization.
        if (!ModuleManager.getInstance().isAvailable(context, TisrLoader.getInstance())) {
            throw new MLException("An internal exception occurred, Context is unavailable.", 2);
        }
        // The short-circuit calls initialize only when not yet initialized, and initialize sets
        // the flag itself on success.
        if (this.initialized || initialize(tisrOptionsParcel) == 0) {
            this.initialized = true;
            if (this.initialized) {
                int imageWidth = tisrFrameParcel.width;
                int imageHeight = tisrFrameParcel.height;
                // Only the longer side is bounded: 900x50 gives 900 and fails the max check, while
                // 100x50 gives 100 and passes although its height is under 64.
                int maxLength = Math.max(imageWidth, imageHeight);
                SafeLog.info("SDK_REMOTE_TISR_Analyzer", "width = " + imageWidth + ", height = " + imageHeight);
                SafeLog.info("SDK_REMOTE_TISR_Analyzer", "maxLength = " + maxLength);
                // Both bounds use code 5, and a longer side of exactly 64 or 800 is accepted.
                if (maxLength > 800) {
                    throw new MLException("Image size exceeds for max.", 5);
                } else if (maxLength < 64) {
                    throw new MLException("Image size exceeds for min.", 5);
                } else {
                    // The delegate is read from the loader again on each detection and checked for
                    // null before use.
                    IInterface dynamicDelegate = TisrLoader.getInstance().getDelegate();
                    if (dynamicDelegate == null) {
                        throw new MLException("An internal exception occurred, Dynamic delegate is null.", 2);
                    } else {
                        try {
                            // A delegate that is not an IRemoteTISRDelegate falls through to the
                            // "Unknown error" below.
                            if (dynamicDelegate instanceof IRemoteTISRDelegate) {
                                IRemoteTISRDelegate delegate = (IRemoteTISRDelegate) dynamicDelegate;
                                TISRResultParcel result = delegate.detect(tisrFrameParcel, tisrOptionsParcel);
                                // A nonzero status in the result counts as failure even though the
                                // call returned.
                                if (result.status != 0) {
                                    throw new MLException("Image Super resolution failed.", 2);
                                } else {
                                    return result;
                                }
                            }
                        } catch (Exception e) {
                            // This catch also receives the failed-status exception thrown just
                            // above, and a null result's exception, so each leaves as code 2 with
                            // this prefix on its message.
                            SafeLog.error("SDK_REMOTE_TISR_Analyzer", "An internal exception occurred. " + e);
                            throw new MLException("An internal exception occurred." + e.getMessage(), 2);
                        }
                        throw new MLException("Unknown error.", 2);
                    }
                }
            } else {
                throw new MLException("Service initialization failed.", 2);
            }
        } else {
            // Reached when initialize returns 1.
            throw new MLException("Service initialization failed.", 2);
        }
    }

    /**
     * Must run before detect, whose availability check asks ModuleManager about this same loader.
     */
    public synchronized void bind(Context context) {
        TisrLoader.getInstance().loadModule(context);
        ModuleManager.getInstance().register(context, TisrLoader.getInstance());
    }

    /**
     * The flag is cleared before destroy, whose return code is ignored; unregister and release run
     * whether or not the analyzer was initialized.
     */
    public synchronized void close(Context context) {
        if (this.initialized) {
            this.initialized = false;
            destroy();
        }
        ModuleManager.getInstance().unregister(context);
        TisrLoader.getInstance().release();
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to AnalyzerHolder, once and
     * thread-safely.
     */
    public static TisrAnalyzer getInstance() {
        return AnalyzerHolder.instance;
    }

    private static final class AnalyzerHolder {
        static final TisrAnalyzer instance = new TisrAnalyzer();
    }
}
