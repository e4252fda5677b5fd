/*
 * Immutable settings holding only a confidence threshold, built through the nested Builder. The
 * builder defaults to 0.5, and its setter rejects values outside the inclusive range [0.0, 1.0].
 * equals and hashCode depend on that single value, so equal-valued instances share a cache key.
 */
package vision.label;

import utils.HashUtils;

public class ImageLabelOptions {
    private final float confidenceThreshold;

    private ImageLabelOptions(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }
    public static class Builder {
        private float confidenceThreshold = 0.5f;

        public Builder setConfidenceThreshold(float threshold) {
            if (threshold < 0.0f || threshold > 1.0f) {
                throw new IllegalArgumentException("Minimum possibility should be in range [0.0f, 1.0f].");
            }
            this.confidenceThreshold = threshold;
            return this;
        }

        public ImageLabelOptions build() {
            return new ImageLabelOptions(confidenceThreshold);
        }
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImageLabelOptions)) {
            return false;
        }
        // Plain == is used here, so 0.0f and -0.0f count as equal and a NaN threshold matches no
        // other instance.
        return this.confidenceThreshold == ((ImageLabelOptions) obj).confidenceThreshold;
    }

    public float getConfidenceThreshold() {
        return this.confidenceThreshold;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.confidenceThreshold);
    }
}
