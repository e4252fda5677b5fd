/*
 * Value object that pairs a scene name with its confidence score; its constructor is
 * package-private.
 */
package com.huawei.hms.mlsdk.scd;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Objects;

@KeepOriginal
public class MLSceneDetection {
    private float confidence;
    private String result;

    MLSceneDetection(String result, float confidence) {
        this.result = result;
        this.confidence = confidence;
    }

    /**
     * Float.compare treats NaN scores as equal and 0.0f as different from -0.0f, which matches the
     * boxed Float that Objects.hash uses in hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MLSceneDetection.class != obj.getClass()) {
            return false;
        }
        MLSceneDetection other = (MLSceneDetection) obj;
        if (Float.compare(other.confidence, this.confidence) != 0) {
            return false;
        }
        return Objects.equals(this.result, other.result);
    }

    public float getConfidence() {
        return this.confidence;
    }

    public String getResult() {
        return this.result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.result, this.confidence);
    }
}
