/*
 * Serves image segmentation through a remote interface backed by a native segmenter. initialize
 * unwraps the caller's Context and recreates the segmenter and a single-thread executor. detect
 * checks its inputs, queues a report event, runs native detection, then submits a QueueDrainTask
 * to send the queued events. destroy releases the segmenter and stops the executor. The segmenter,
 * context, executor and the synchronized pending list are shared across these calls and with
 * QueueDrainTask, and detect works only after an initialize whose model loaded.
 */
package app.gartavik;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorFrameParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationDetectorParcel;
import com.huawei.hms.ml.common.imgseg.ImageSegmentationOptionsParcel;
import com.huawei.hms.mlkit.imgseg.HMSNativateImageSegmentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cylevio.SafeLog;
import app.remote.IImageSegmentation;
import reporting.EventReporter;
import reporting.ReportParams;

public class ImageSegmentationImpl extends IImageSegmentation.Stub {

    private Context context;
    private HMSNativateImageSegmentation segmenter;
    /**
     * Prefix on both the logged and the thrown message for every detect failure.
     */
    private static String errorPrefix = "ProcessImage failed ";
    /**
     * Set by detect to 1 when the frame carries a byte array and to 0 otherwise, then passed to
     * the native call.
     */
    private int timeType = 0;
    /**
     * Has one worker thread and an unbounded queue, so drain tasks run one at a time in submission
     * order.
     */
    ThreadPoolExecutor executor;
    /**
     * Report events waiting to be sent; detect appends on the caller's thread while QueueDrainTask
     * removes on the executor thread.
     */
    List<ReportParams> pending = Collections.synchronizedList(new ArrayList());

    @Override
    public int initialize(IObjectWrapper wrapper, ImageSegmentationOptionsParcel option) throws
            RemoteException {
        context = (Context) ObjectWrapper.unwrap(wrapper);
        // The reporting module is started on each initialize and stopped in destroy.
        EventReporter.getInstance().startModule("MLKitGartaVik");
        boolean result = false;
        try {
            // A repeated initialize first releases what the previous one made.
            if (segmenter != null) {
                segmenter.destroy();
                segmenter.clearModel();
            }
            if (executor != null) {
                executor.shutdown();
            }
            segmenter = new HMSNativateImageSegmentation(context);
            // init loads the model from the app assets with the requested mode and exact flag, and
            // its boolean picks the return code.
            result = segmenter.init(context.getAssets(), option.mode, option.exact);
            if (!result) {
                // A segmenter whose model failed to load is not kept, so detect fails cleanly.
                segmenter = null;
            }
            // The executor is created even when the model failed to load.
            executor = new ThreadPoolExecutor(
                    1, /* core pool size */
                    1, /* max pool size */
                    1, TimeUnit.SECONDS, /* keep alive time */
                    new LinkedBlockingQueue<Runnable>()  /* queue */
            );
        } catch (RuntimeException e) {
            SafeLog.error("ImageSegImpl", "Initialize failed " + e.getMessage());
            // Failures are logged and rethrown as RemoteException with the original message.
            throw new RemoteException("Initialize failed: " + e.getMessage());
        } catch (Exception e) {
            SafeLog.error("ImageSegImpl", "Initialize failed " + e.getMessage());
            throw new RemoteException("Initialize failed: " + e.getMessage());
        }
        // 0 means the model loaded, and -1 means init returned false.
        return result ? 0:-1;
    }

    @Override
    public int destroy() throws RemoteException {
        int result = 0;
        try {
            EventReporter.getInstance().stopModule("MLKitGartaVik");
            if (segmenter == null) {
                // Calling destroy with no live segmenter fails instead of returning a code.
                throw new RemoteException("Argument:HMSNativateImageSegmentation must be mandatory");
            }
            segmenter.destroy();
            this.segmenter.clearModel();
            // A destroyed segmenter is not used again; initialize makes a new one.
            segmenter = null;
            context = null;
            if (executor!=null){
                // shutdownNow interrupts a running drain task and drops queued ones, unlike the
                // plain shutdown used on re-initialize.
                executor.shutdownNow();
            }
        } catch (RuntimeException e) {
            throw new RemoteException(e.getMessage());
        } catch ( Exception e) {
            // The RemoteException thrown above is caught here too and rethrown with only its
            // message.
            throw new RemoteException( e.getMessage());
        }
        return result;
    }

    @Override
    public ImageSegmentationDetectorParcel detect(Bundle bundle, ImageSegmentationDetectorFrameParcel frame, ImageSegmentationOptionsParcel option) throws RemoteException {
        ImageSegmentationDetectorParcel imageSegmentationDetectorParcel;
        try {
            if (bundle == null) {
                throw new RemoteException("Argument:bundle must be mandatory");
            }
            if (frame == null) {
                throw new RemoteException("Argument:frame must be mandatory");
            }
            // The event is queued before detection; if detection fails it stays pending until a
            // later successful detect drains it.
            ReportParams taskEvent = EventReporter.getInstance().createParams(context, bundle)
                    .setModuleName("MLKitGartaVik")
                    .setApiName("MLKitGartaVik")
                    .setVersion("3.7.0.302");
            pending.add(taskEvent);
            boolean accurate = option.exact;
            int modelType = option.mode;
            int scene = option.category;
            int bigMode = option.bigMode;
            if (frame.bytes!=null){
                timeType = 1;
            }else{
                timeType = 0;
            }
            SafeLog.info("GartaVik_ImageSegImpl", "accuracy:" + (accurate?1:0) + ",model:" + modelType + ",timeType:" + timeType);
            if(segmenter==null){
                throw new RemoteException("Argument:HMSNativateImageSegmentation must be mandatory");
            }
            // Native detection runs on the caller's thread; only the report sending goes to the
            // executor.
            imageSegmentationDetectorParcel = segmenter.detect(frame,accurate?1:0,modelType,scene,timeType,bigMode);
            if (imageSegmentationDetectorParcel==null){
                throw new RemoteException("imageSliceDecteorParcel is null");
            }
            if (executor != null) {
                // Each successful detect submits a drain task, and because they run in turn, later
                // ones find the list already empty and return at once.
                executor.execute(new QueueDrainTask(this));
            }
        } catch (Exception e) {
            SafeLog.error("ImageSegImpl", errorPrefix + e.getMessage());
            // Every failure, including the RemoteExceptions above, gets the prefix: a null frame
            // yields "ProcessImage failed Argument:frame must be mandatory".
            throw new RemoteException(errorPrefix + e.getMessage());
        }
        return imageSegmentationDetectorParcel;
    }
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static volatile ImageSegmentationImpl imageSegmentation = new ImageSegmentationImpl();
    public static ImageSegmentationImpl getInstance() {
        return imageSegmentation;
    }
}
