/*
 * Builds scene detection analyzers bound to the global MLApplication. getInstance makes a new
 * factory on each call, but analyzers come from MLSceneDetectionAnalyzer.create, so all factories
 * share its cache.
 */
package com.huawei.hms.mlsdk.scd;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

public class MLSceneDetectionAnalyzerFactory {
    /**
     * Confidence 0.0 from a fresh builder, so the no-argument getter gives an analyzer that keeps
     * every positive score.
     */
    private static MLSceneDetectionAnalyzerSetting defaultSetting = new MLSceneDetectionAnalyzerSetting.Factory().create();
    private final MLApplication mlContext;

    private MLSceneDetectionAnalyzerFactory(MLApplication application) {
        this.mlContext = application;
    }

    @KeepOriginal
    public static MLSceneDetectionAnalyzerFactory getInstance() {
        return new MLSceneDetectionAnalyzerFactory(MLApplication.getInstance());
    }

    @KeepOriginal
    public MLSceneDetectionAnalyzer getSceneDetectionAnalyzer() {
        return MLSceneDetectionAnalyzer.create(this.mlContext, defaultSetting);
    }

    @KeepOriginal
    public MLSceneDetectionAnalyzer getSceneDetectionAnalyzer(MLSceneDetectionAnalyzerSetting setting) {
        return MLSceneDetectionAnalyzer.create(this.mlContext, setting);
    }
}
