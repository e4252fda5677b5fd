/*
 * Serves scene detection through one shared instance. initialize copies the model from the app's
 * assets into the files directory, sets up event reporting and opens a native detector on the
 * copied model. detect turns a frame into ImageData, has the native side fill a result object,
 * sends a report and wraps the result in a one-element list of ScdParcel. destroy stops the
 * reporting module and frees the native detector. The native handle lives in the shared
 * SceneDetectionJNI, so initialize must run before detect and destroy.
 */
package com.huawei.hms.mlkit.scd;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.scd.common.RemoteScdDelegate.RemoteScdDelegateStub;
import com.huawei.hms.mlkit.scd.common.ScdFrameParcel;
import com.huawei.hms.mlkit.scd.common.ScdOptionsParcel;
import com.huawei.hms.mlkit.scd.common.ScdParcel;
import com.huawei.hms.mlkit.scd.data.ImageData;
import com.huawei.hms.mlkit.scd.data.MLSceneDetection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.cylevio.SafeLog;
import reporting.EventReporter;
import reporting.ReportParams;

public class SceneDetectionImpl extends RemoteScdDelegateStub {

    private static final String modelPathSuffix = File.separator + "SceneRecognition_v2_new.om";
    public static final String logTag = SceneDetectionImpl.class.getSimpleName();

    /**
     * Created once in the constructor and shared by every caller of the singleton; it holds the
     * native handle.
     */
    private SceneDetectionJNI jni = null;

    private Context context = null;

    private String filesDirPath;

    private EventReporter reporter = null;
    private ReportParams reportParams = null;

    /**
     * The holder class defers building the instance, and so loading the native library, until the
     * first getInstance call.
     */
    private static final class SingletonHolder {
        private static SceneDetectionImpl INSTANCE = new SceneDetectionImpl();
    }

    private SceneDetectionImpl() {
        this.jni = new SceneDetectionJNI();
        this.jni.loadLibrary();
    }

    public static SceneDetectionImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @KeepOriginal
    @Override
    public long initialize(IObjectWrapper wrapper, ScdOptionsParcel options) {

        EventReporter.getInstance().startModule("MLKitSceneDetection");
        this.context = (Context) ObjectWrapper.unwrap(wrapper);

        // If resolving the canonical path throws, filesDirPath keeps its earlier value, which is
        // null on the first call, and initialization still goes on.
        File rootFile = new File(context.getFilesDir().getAbsolutePath());
        try {
            filesDirPath = rootFile.getCanonicalPath();
        } catch (IOException e) {
            SafeLog.error(logTag, "create|getCanonical failed, Initial failed.");
        }
        // The copy result is only logged. If the model file is already there from an earlier run,
        // the copy is skipped and counts as success.
        boolean isCopySuccess = copyAssetFile(context, "SceneRecognition_v2_new.om", filesDirPath, "SceneRecognition_v2_new.om");
        if (!isCopySuccess) {
            SafeLog.error(logTag, "create|copy failed, Initial failed.");
        }
        // Reporting is set up here only when the options carry a bundle; detect rebuilds the
        // params on every call anyway.
        Bundle extras = options.bundle;
        if (extras != null) {
            initReporter(context, extras);
        }
        SafeLog.info(logTag, "initialize|[huawei_module_mlkit_scenedetection]|[30700303]");
        long mNativeObject = 0L;
        try {
            // Builds the same path that copyAssetFile wrote to: the files directory, then a
            // separator, then the model file name.
            mNativeObject = jni.init(filesDirPath + modelPathSuffix);
        } catch (IOException e) {
            SafeLog.error(logTag, "e=" + e.getMessage());
        }
        SafeLog.error(logTag, "mNativeObject=" + mNativeObject);
        // A handle of 0 means no native detector was created. It is still returned, so the caller
        // must check it.
        if (mNativeObject == 0L) {
            SafeLog.error(logTag, "initialize fail!");
        }

        return mNativeObject;
    }

    @KeepOriginal
    @Override
    public List<ScdParcel> detect(ScdFrameParcel frame, ScdOptionsParcel options) {
        SafeLog.debug(logTag, "detect|Enter!");
        if (frame == null) {
            SafeLog.error(logTag, "detect|frame is null");
            return null;
        } else {
            byte[] data = frame.frameData;
            // A null byte array is rejected only for format 1. Frames in other formats go on with
            // null data, and frame.bitmap is passed to ImageData alongside it.
            if (data == null && frame.format == 1) {
                SafeLog.error(logTag, "detect|frame.bytes is null or frame.format is NV21");
                return null;
            }
        }

        ImageData imgData = ImageData.createFromFrame(frame.frameData, frame.width, frame.height, frame.timestamp, frame.format,
                frame.width, frame.rotation, frame.bitmap);

        // Report params are rebuilt on every call and kept in a local, so a detect running at the
        // same time on another thread can't change what the report below sends.
        ReportParams callParams = initReporter(context, options.bundle);

        // The native detect writes into this output object. The loop below copies every slot of
        // getSceneInfo, not just the first scdCount, so the parcel can hold placeholder entries
        // with a null result and 0.0 confidence.
        MLSceneDetection.SceneInfo[] initialInfos = new MLSceneDetection.SceneInfo[5];
        for (int i = 0; i < 5; ++i) {
            initialInfos[i] = new MLSceneDetection.SceneInfo(null, 0.0f);
        }

        MLSceneDetection output = new MLSceneDetection(0, initialInfos);

        int resultCode = jni.detect(imgData, output);
        SafeLog.error(logTag, "detect|result!");

        // The report is sent after every native call, whatever resultCode it returned.
        reporter.report(callParams);
        int scdCount = output.getSceneCount();
        MLSceneDetection.SceneInfo[] sceneShots = output.getSceneInfo();
        ScdParcel.SceneInfo[] sceneInfoV2 = new ScdParcel.SceneInfo[sceneShots.length];
        for (int i = 0; i < sceneShots.length; i++) {
            sceneInfoV2[i] = new ScdParcel.SceneInfo(sceneShots[i].getResult(), sceneShots[i].getConfidence());
        }
        List<ScdParcel> scdData = new ArrayList<>();
        // On this path the list always holds exactly one parcel, which carries the count, the
        // converted infos and the native result code.
        scdData.add(new ScdParcel(scdCount, sceneInfoV2, resultCode));
        return scdData;
    }

    @Override
    @KeepOriginal
    public void destroy() throws RemoteException {
        // Pairs with the startModule call in initialize. After destroyInstance the handle is 0, so
        // detect sends 0 until initialize runs again.
        EventReporter.getInstance().stopModule("MLKitSceneDetection");
        SafeLog.info(logTag, "destroyInstance...");
        jni.destroyInstance();
    }

    // Copies an asset into the target directory unless the target file already exists. A failed
    // copy leaves no file behind.
    private static boolean copyAssetFile(Context context, String sourceName, String destDirPath, String destFileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        String destFile = destDirPath + "/" + destFileName;
        boolean hasDirectory = false;
        File dirFile = new File(destDirPath);
        // mkdir creates a single level only, so a missing parent directory makes the copy fail
        // here.
        if (!dirFile.exists()) {
            hasDirectory = dirFile.mkdir();

            if (!hasDirectory) {
                SafeLog.info(logTag, "create file fail");
                return false;
            }
        }
        try {
            File destFd = new File(destFile);
            // An existing file is kept as it is and its contents are not checked.
            if (!destFd.exists()) {
                is = context.getResources().getAssets().open(sourceName);

                fos = new FileOutputStream(destFile);
                // Copies in 7168-byte chunks; for example, a 20000-byte asset is written as 7168,
                // 7168 and then 5664 bytes.
                byte[] buffer = new byte[7168];
                int readByte = 0;

                // read returns -1 at the end of the stream, which ends the loop.
                while ((readByte = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, readByte);
                }
            }

            SafeLog.info(logTag, "copy right");
            return true;
        } catch (IOException e) {
            SafeLog.info(logTag, "IOException error :" + e.getMessage());
        } catch (Exception e) {
            SafeLog.info(logTag, "copy error :" + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                SafeLog.info(logTag, "close fail");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        SafeLog.info(logTag, "close fail");
                    }
                }
            }
        }
        // Reached only when the try block threw. Deleting the partial file stops the next call
        // from skipping it as already present.
        new File(destFile).delete();
        return false;
    }

    /**
     * Overwrites both reporter fields on each call and returns the new params. metaData comes
     * from the caller's options bundle.
     */
    private ReportParams initReporter(Context context, Bundle metaData) {
        // detect calls this method before reporter.report, so the reporter field is set by the
        // time it is used.
        this.reporter = EventReporter.getInstance();
        return this.reportParams = reporter.createParams(context, metaData)
                .setApiName("MLKitSceneDetection")
                .setModuleName("MLKitSceneDetection")
                .setVersion("3.7.0.303");
    }
}
