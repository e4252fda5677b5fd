/*
 * Creates analyzers bound to one MLApplication, and every getter delegates to the analyzer cache,
 * so repeated requests with equal settings return the same instance. getInstance builds a new
 * factory around the global application on each call, and the no-argument getter uses a 1x default
 * setting.
 */
package com.huawei.hms.mlsdk.imagesuperresolution;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * Define a factory class that creates and returns image super resolution analyzer objects.
 *
 */
public class MLImageSuperResolutionAnalyzerFactory {
    private final MLApplication hostContext;

    /**
     * Built once with the Factory's default 1x scale and shared by every factory instance.
     */
    private static MLImageSuperResolutionAnalyzerSetting defaultSetting =
        new MLImageSuperResolutionAnalyzerSetting.Factory().create();

    public MLImageSuperResolutionAnalyzerFactory(MLApplication hostContext) {
        this.hostContext = hostContext;
    }

    @KeepOriginal
    public static MLImageSuperResolutionAnalyzerFactory getInstance() {
        return new MLImageSuperResolutionAnalyzerFactory(MLApplication.getInstance());
    }

    @KeepOriginal
    public MLImageSuperResolutionAnalyzer getImageSuperResolutionAnalyzer() {
        return MLImageSuperResolutionAnalyzer.getAnalyzer(hostContext, defaultSetting);
    }

    @KeepOriginal
    public MLImageSuperResolutionAnalyzer getImageSuperResolutionAnalyzer(
        MLImageSuperResolutionAnalyzerSetting setting) {
        return MLImageSuperResolutionAnalyzer.getAnalyzer(hostContext, setting);
    }
}
