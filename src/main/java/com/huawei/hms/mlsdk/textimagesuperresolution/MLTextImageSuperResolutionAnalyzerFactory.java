/*
 * getInstance builds a new factory bound to the global MLApplication on each call. Each analyzer
 * request runs the analyzer's create, which binds and initializes the shared engine again.
 */
package com.huawei.hms.mlsdk.textimagesuperresolution;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * This class acts as a factory to create image super resolution analyzer.
 */
public class MLTextImageSuperResolutionAnalyzerFactory {
    private final MLApplication application;

    private MLTextImageSuperResolutionAnalyzerFactory(MLApplication application) {
        this.application = application;
    }

    @KeepOriginal
    public static MLTextImageSuperResolutionAnalyzerFactory getInstance() {
        return new MLTextImageSuperResolutionAnalyzerFactory(MLApplication.getInstance());
    }

    @KeepOriginal
    public MLTextImageSuperResolutionAnalyzer getTextImageSuperResolutionAnalyzer() {
        return MLTextImageSuperResolutionAnalyzer.create(application);
    }
}
