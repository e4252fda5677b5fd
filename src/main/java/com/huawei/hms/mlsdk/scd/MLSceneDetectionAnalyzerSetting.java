/*
 * Immutable confidence threshold, built through the nested Factory, that MLSceneDetectionAnalyzer
 * pairs with the package name as its cache key. equals compares the floats with ==, so two
 * settings with the same value from one package select the same cached analyzer. hashCode hashes
 * the boxed value through Arrays.hashCode.
 */
package com.huawei.hms.mlsdk.scd;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class MLSceneDetectionAnalyzerSetting {
    private final float confidence;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLSceneDetectionAnalyzerSetting)) {
            return false;
        }
        return ((MLSceneDetectionAnalyzerSetting) obj).confidence == this.confidence;
    }

    public float getConfidence() {
        return this.confidence;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.confidence});
    }

    private MLSceneDetectionAnalyzerSetting(float confidence) {
        this.confidence = confidence;
    }

    @KeepOriginal
    public static class Factory {
        /**
         * Defaults to 0.0; setConfidence stores any float with no range check.
         */
        private float confidence = 0.0f;

        public MLSceneDetectionAnalyzerSetting create() {
            return new MLSceneDetectionAnalyzerSetting(this.confidence);
        }

        public Factory setConfidence(float confidence) {
            this.confidence = confidence;
            return this;
        }
    }
}
