/*
 * Immutable settings for a cloud-capable image labeler, made only through the nested Builder
 * because the constructor is private. The builder starts from a threshold of 0.5, cloud disabled
 * and zero max results, and each setter returns the builder so calls chain before build(). equals
 * and hashCode use all three fields, so separately built instances with the same values act as one
 * key in hash-based maps.
 */
package vision.label;

import utils.HashUtils;

public class CloudImageLabelOptions {
    private final float confidenceThreshold;
    private final boolean enableCloud;
    private final int maxResults;

    private CloudImageLabelOptions(float confidenceThreshold, boolean enableCloud, int maxResults) {
        this.confidenceThreshold = confidenceThreshold;
        this.enableCloud = enableCloud;
        this.maxResults = maxResults;
    }

    public static class Builder {
        private int maxResults = 0;
        private float confidenceThreshold = 0.5f;
        private boolean enableCloud = false;

        public Builder setConfidenceThreshold(float threshold) {
            // The range is inclusive, so 0.0f and 1.0f are accepted and 1.01f throws; a NaN fails
            // both comparisons and is stored unchanged.
            if (threshold < 0.0f || threshold > 1.0f) {
                throw new IllegalArgumentException("Minimum possibility should be in range [0.0f, 1.0f].");
            }
            this.confidenceThreshold = threshold;
            return this;
        }

        public CloudImageLabelOptions build() {
            return new CloudImageLabelOptions(confidenceThreshold, enableCloud, maxResults);
        }

        /**
         * There is no setter that turns cloud back off, so a builder stays cloud-enabled once this
         * is called.
         */
        public Builder enableCloud() {
            this.enableCloud = true;
            return this;
        }

        public Builder setMaxResults(int maxResults) {
            this.maxResults = maxResults;
            return this;
        }
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CloudImageLabelOptions)) {
            return false;
        }
        CloudImageLabelOptions imageLabelOptions = (CloudImageLabelOptions) obj;
        // Float.compare rather than == makes a NaN threshold equal to itself and tells 0.0f apart
        // from -0.0f.
        return Float.compare(this.confidenceThreshold, imageLabelOptions.confidenceThreshold) == 0 && this.enableCloud == imageLabelOptions.enableCloud && this.maxResults == imageLabelOptions.maxResults;
    }

    public int getMaxResults() {
        return this.maxResults;
    }

    public float getConfidenceThreshold() {
        return this.confidenceThreshold;
    }

    public boolean isEnableCloud() {
        return this.enableCloud;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.confidenceThreshold, this.enableCloud, this.maxResults);
    }
}
