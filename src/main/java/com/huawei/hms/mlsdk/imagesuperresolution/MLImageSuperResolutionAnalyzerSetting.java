package com.huawei.hms.mlsdk.imagesuperresolution;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.Arrays;

/**
 * Define the refinement identification configuration class, which used to set the scaling ratio of the refined image.
 *
 */
@KeepOriginal
public class MLImageSuperResolutionAnalyzerSetting {
    public static final float ISR_SCALE_1X = 1.0f;

    public static final float ISR_SCALE_3X = 3.0f;

    /**
     * Final, so a setting's hash cannot change while it is a key in the analyzer cache.
     */
    private final float scale;

    private MLImageSuperResolutionAnalyzerSetting(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public int hashCode() {
        // Both hashCode and equals depend only on scale. This lets settings with the same scale
        // share one cached analyzer.
        return Arrays.hashCode(new Object[] {this.scale});
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLImageSuperResolutionAnalyzerSetting)) {
            return false;
        } else {
            MLImageSuperResolutionAnalyzerSetting setting = (MLImageSuperResolutionAnalyzerSetting)obj;
            return setting.scale == this.scale;
        }
    }

    /**
     * This is the factory class for generating <b>MLImageSuperResolutionAnalyzerSetting</b> objects. It also allows you
     * to set the zoom ratio.
     *
     */
    @KeepOriginal
    public static class Factory {
        /**
         * Defaults to 1x when setScale is never called.
         */
        private float scale = ISR_SCALE_1X;

        /**
         * Set the scale ratio of image super resolution.
         *
         * @param scale the value of scale ratio to be set.
         * @return <b>Factory</b>.
         */
        public Factory setScale(float scale) {
            // There is no range check here. RemoteIsrAnalyzer.initialize accepts only values
            // within 0.001 of 1.0 or 3.0 and throws code 5 for others.
            this.scale = scale;
            return this;
        }

        /**
         * Create an <b>MLImageSuperResolutionAnalyzerSetting</b> instance.
         *
         * @return <b>MLImageSuperResolutionAnalyzerSetting</b>.
         */
        public MLImageSuperResolutionAnalyzerSetting create() {
            return new MLImageSuperResolutionAnalyzerSetting(this.scale);
        }
    }
}
