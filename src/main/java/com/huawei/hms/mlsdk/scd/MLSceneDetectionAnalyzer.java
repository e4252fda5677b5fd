/*
 * Runs scene detection on MLFrame images through the shared RemoteOnDeviceScd singleton and turns
 * the raw parcels into MLSceneDetection results filtered by the setting's confidence threshold.
 * create caches analyzers per package name and setting in a static map. Each request checks the
 * frame size, converts NV21 data, maps the quadrant to degrees, sends a ScdFrameParcel, checks the
 * scene types for error codes, and converts the first parcel's scenes. analyseFrame does this
 * synchronously and swallows errors, asyncAnalyseFrame runs detection in a background Task, and
 * stop releases the remote connection.
 */
package com.huawei.hms.mlsdk.scd;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlkit.scd.common.ScdFrameParcel;
import com.huawei.hms.mlkit.scd.common.ScdOptionsParcel;
import com.huawei.hms.mlkit.scd.common.ScdParcel;
import com.huawei.hms.mlsdk.common.MLAnalyzerKey;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import tasks.Task;
import tasks.Tasks;

import utils.ImageUtils;
import app.cylevio.SafeLog;

public class MLSceneDetectionAnalyzer extends MLAnalyzer<MLSceneDetection> {
    /**
     * Read and written only inside the static synchronized create, so this plain HashMap is
     * guarded by the class lock; equal settings from one package share a single analyzer.
     */
    private static Map<MLAnalyzerKey<MLSceneDetectionAnalyzerSetting>, MLSceneDetectionAnalyzer> analyzerCache = new HashMap<>();
    private MLApplication mlContext;
    /**
     * Holds the threshold that convertResults compares each score against.
     */
    private MLSceneDetectionAnalyzerSetting setting;

    private MLSceneDetectionAnalyzer(MLApplication application, MLSceneDetectionAnalyzerSetting setting) {
        this.mlContext = application;
        this.setting = setting;
    }

    /**
     * connect and initialize run on every call, even when a cached analyzer is returned. An
     * initialization failure is only logged, and the analyzer is still returned.
     */
    protected static synchronized MLSceneDetectionAnalyzer create(MLApplication application, MLSceneDetectionAnalyzerSetting setting) {
        SafeLog.debug("ML_SDK_MLSceneDetectionAnalyzer", "create|Enter!");
        MLAnalyzerKey<MLSceneDetectionAnalyzerSetting> key = MLAnalyzerKey.of(application.getPackageName(), setting);
        MLSceneDetectionAnalyzer analyzer = analyzerCache.get(key);
        if (analyzer == null) {
            analyzer = new MLSceneDetectionAnalyzer(application, setting);
            analyzerCache.put(key, analyzer);
        }
        RemoteOnDeviceScd.getInstance().connect(application.getContext());
        if (RemoteOnDeviceScd.getInstance().initialize(new ScdOptionsParcel(application.getOptions())) <= 0) {
            SafeLog.error("ML_SDK_MLSceneDetectionAnalyzer", "create|Initial failed.");
        }
        return analyzer;
    }

    private List<ScdParcel> detectScenes(MLFrame frame, ScdOptionsParcel options) throws Exception {
        byte[] frameData;
        RemoteOnDeviceScd instance = RemoteOnDeviceScd.getInstance();
        Context context = this.mlContext.getContext();
        MLFrame.Property property = frame.getProperty();
        // Both sides must be within 224..4096 inclusive, so 224x4096 passes while 223x500 or
        // 640x4097 fails with code 5 before any remote call.
        if (property.getWidth() < 224 || property.getWidth() > 4096 || property.getHeight() < 224 || property.getHeight() > 4096) {
            throw new MLException("The image resolution is not supported.", 5);
        }
        // 1 marks frame data that was converted from NV21
        int format = 0;
        if (property.getFormat() == ImageFormat.NV21) {
            frameData = ImageUtils.convertNv21(frame.getData(), property.getWidth(), property.getHeight());
            format = 1;
        } else {
            // Other formats start with no frame bytes; frameData is filled later only if the frame
            // has a byte buffer.
            frameData = null;
        }
        int rotation = property.getQuadrant();
        // Quadrants 1, 2 and 3 map to 90, 180 and 270 degrees; any other value becomes 0.
        int degrees = rotation == 1 ? 90 : rotation == 2 ? 180 : rotation == 3 ? 270 : 0;
        ScdFrameParcel frameParcel = new ScdFrameParcel();
        frameParcel.frameData = frameData;
        frameParcel.width = property.getWidth();
        frameParcel.height = property.getHeight();
        frameParcel.format = format;
        frameParcel.timestamp = System.currentTimeMillis();
        frameParcel.rotation = degrees;
        ByteBuffer byteBuffer = frame.getByteBuffer();
        // Set after the NV21 branch, so a frame with a byte buffer sends that buffer's backing
        // array even when converted NV21 data was produced.
        if (byteBuffer != null) {
            frameParcel.frameData = byteBuffer.array();
        }
        frameParcel.bitmap = frame.getBitmap();
        // A null reply from the remote detector becomes MLException code 2.
        List<ScdParcel> detectFromRemote = instance.detectFromRemote(context, frameParcel, options);
        if (detectFromRemote == null) {
            throw new MLException("Scene detection failed.", 2);
        }
        // The first parcel with type 0 returns the whole list, a type from 1 to 4 reached first
        // throws code 5 with its reason, and other types are skipped. For example, types [7, 0]
        // return the list, [7, 3] throw "Unsupported rotation", and an empty list also returns the
        // list.
        for (int i = 0; i < detectFromRemote.size(); i++) {
            int sceneType = detectFromRemote.get(i).getSceneType();
            if (sceneType == 0) {
                return detectFromRemote;
            }
            if (sceneType == 1) {
                throw new MLException("Invalid parameter", 5);
            } else if (sceneType == 2) {
                throw new MLException("Unsupported resolution", 5);
            } else if (sceneType == 3) {
                throw new MLException("Unsupported rotation", 5);
            } else if (sceneType == 4) {
                throw new MLException("Unsupported colorformat", 5);
            }
        }
        return detectFromRemote;
    }

    /**
     * Only the first parcel is read, and its getSceneCount gives how many scenes to read. Scenes
     * strictly above the threshold are kept. If none exceeds 0.9 but the first scene beats the
     * threshold, a single "Other" result replaces them. For example, with threshold 0.5, scenes
     * 0.8 and 0.6 give [Other 0.8], while scenes 0.3 and 0.7 give [0.7].
     */
    private List<MLSceneDetection> convertResults(List<ScdParcel> list) {
        // With the default threshold 0.0, every positive score passes the strict comparison below.
        float confidence = this.setting.getConfidence();
        if (list == null || list.size() == 0) {
            SafeLog.warn("ML_SDK_MLSceneDetectionAnalyzer", "convert|result is null!");
            return new ArrayList<>();
        }
        ScdParcel scdParcel = list.get(0);
        ArrayList<MLSceneDetection> results = new ArrayList<>();
        ArrayList<MLSceneDetection> otherResult = new ArrayList<>();
        boolean noConfidentScene = true;
        int i = 0;
        while (i < scdParcel.getSceneCount()) {
            if (scdParcel.getScenes()[i].getScore() > confidence) {
                results.add(new MLSceneDetection(scdParcel.getScenes()[i].getName(), scdParcel.getScenes()[i].getScore()));
            }
            if (scdParcel.getScenes()[i].getScore() > 0.9f) {
                noConfidentScene = false;
            }
            i++;
        }
        if (!noConfidentScene || scdParcel.getScenes()[0].getScore() <= confidence) {
            return results;
        }
        otherResult.add(new MLSceneDetection("Other", scdParcel.getScenes()[0].getScore()));
        return otherResult;
    }

    @Override
    @KeepOriginal
    public SparseArray<MLSceneDetection> analyseFrame(MLFrame frame) {
        SafeLog.info("ML_SDK_MLSceneDetectionAnalyzer", "analyseFrame|Enter! ");
        if (frame == null) {
            SafeLog.error("ML_SDK_MLSceneDetectionAnalyzer", "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        SparseArray<MLSceneDetection> sparseArray = new SparseArray<>();
        try {
            frame.prepare();
            List<MLSceneDetection> convertResults = convertResults(detectScenes(frame.convert(false, true), new ScdOptionsParcel(this.mlContext.getOptions())));
            // Keys run 0, 1, 2 in the order convertResults produced the results.
            for (int i = 0; i < convertResults.size(); i++) {
                sparseArray.put(i, convertResults.get(i));
            }
        } catch (Exception e) {
            SafeLog.error("ML_SDK_MLSceneDetectionAnalyzer", e.getMessage());
        }
        return sparseArray;
    }

    @KeepOriginal
    public Task<List<MLSceneDetection>> asyncAnalyseFrame(final MLFrame frame) {
        SafeLog.info("ML_SDK_MLSceneDetectionAnalyzer", "asyncAnalyseFrame|Enter! ");
        if (frame == null) {
            SafeLog.error("ML_SDK_MLSceneDetectionAnalyzer", "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        SafeLog.info("ML_SDK_MLSceneDetectionAnalyzer", "asyncAnalyseFrame|frame is !null");
        // prepare and convert run on the caller thread before the Task starts, so only detection
        // and conversion run in the background, where their exceptions leave call() instead of
        // being caught as in analyseFrame.
        frame.prepare();
        final MLFrame converted = frame.convert(false, true);
        return Tasks.callInBackground(new Callable<List<MLSceneDetection>>() {
            @Override
            public List<MLSceneDetection> call() throws Exception {
                return convertResults(detectScenes(converted, new ScdOptionsParcel(mlContext.getOptions())));
            }
        });
    }

    @KeepOriginal
    public void stop() {
        SafeLog.debug("ML_SDK_MLSceneDetectionAnalyzer", "stop|Enter!");
        // Releases the shared remote detector for this context but leaves this analyzer cached, so
        // a later create with the same key returns this same object.
        RemoteOnDeviceScd.getInstance().release(this.mlContext.getContext());
    }
}
