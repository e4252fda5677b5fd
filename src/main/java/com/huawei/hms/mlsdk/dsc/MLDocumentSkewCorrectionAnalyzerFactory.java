package com.huawei.hms.mlsdk.dsc;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * A factory that creates a skew correction detector.
 */
@KeepOriginal
public class MLDocumentSkewCorrectionAnalyzerFactory {
    /**
     * Passed to every analyzer this factory creates. Together with the setting, its package name
     * selects the cached analyzer.
     */
    private final MLApplication application;

    private static MLDocumentSkewCorrectionAnalyzerSetting documentSkewCorrectionSetting;

    static {
        // Built once, so all default calls share one setting object and resolve to the same cached
        // analyzer.
        documentSkewCorrectionSetting = new MLDocumentSkewCorrectionAnalyzerSetting.Factory().create();
    }

    private MLDocumentSkewCorrectionAnalyzerFactory(MLApplication application) {
        this.application = application;
    }

    /**
     * Get an Instance of MLDocumentSkewCorrectionAnalyzerFactory
     *
     * @return MLDocumentSkewCorrectionAnalyzerFactory
     */
    public static MLDocumentSkewCorrectionAnalyzerFactory getInstance() {
        return getInstance(MLApplication.getInstance());
    }

    /**
     * Get an Instance of MLDocumentSkewCorrectionAnalyzerFactory for MLApplication
     *
     * @param application MLApplication
     * @return MLDocumentSkewCorrectionAnalyzerFactory
     * @hide
     */
    private static MLDocumentSkewCorrectionAnalyzerFactory getInstance(MLApplication application) {
        // Each call builds a new factory. Analyzers are still shared through the cache in
        // MLDocumentSkewCorrectionAnalyzer.create().
        return new MLDocumentSkewCorrectionAnalyzerFactory(application);
    }

    /**
     * @return a skew correction detector that matches the default parameter.
     */
    public MLDocumentSkewCorrectionAnalyzer getDocumentSkewCorrectionAnalyzer() {
        return MLDocumentSkewCorrectionAnalyzer.create(application, documentSkewCorrectionSetting);
    }

    /**
     * @return a skew correction detector based on the specified skew correction detector configuration.
     */
    public MLDocumentSkewCorrectionAnalyzer getDocumentSkewCorrectionAnalyzer(MLDocumentSkewCorrectionAnalyzerSetting setting) {
        return MLDocumentSkewCorrectionAnalyzer.create(application, setting);
    }
}
