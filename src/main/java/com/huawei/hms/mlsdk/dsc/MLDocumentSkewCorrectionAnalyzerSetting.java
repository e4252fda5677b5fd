package com.huawei.hms.mlsdk.dsc;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * Setting of a document skew correction analyzer. It has no options yet, so all settings are
 * equal and share one cached analyzer.
 */
@KeepOriginal
public class MLDocumentSkewCorrectionAnalyzerSetting {
    private MLDocumentSkewCorrectionAnalyzerSetting() {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MLDocumentSkewCorrectionAnalyzerSetting;
    }

    @Override
    public int hashCode() {
        return MLDocumentSkewCorrectionAnalyzerSetting.class.hashCode();
    }

    @KeepOriginal
    public static class Factory {
        public MLDocumentSkewCorrectionAnalyzerSetting create() {
            return new MLDocumentSkewCorrectionAnalyzerSetting();
        }
    }
}
