/*
 * Immutable settings for the landmark detector, created through Builder with defaults of 10
 * results, sensitivity 1 and strict off. equals and hashCode cover all three fields, which lets
 * these options act as part of the cache key in CloudLandmarkDetector.getInstance.
 */
package app.landmark;

import utils.HashUtils;

/**
 * Landmark detection service settings
 */
public class DetectorOptions {
    /**
     * Any options equal to these share one cached detector for a given package.
     */
    public static final DetectorOptions DEFAULT = new Builder().build();

    private final int maxResults;

    private final int sensitivity;

    private final boolean strict;

    private DetectorOptions(int maxResults, int sensitivity, boolean strict) {
        this.maxResults = maxResults;
        this.sensitivity = sensitivity;
        this.strict = strict;
    }

    /** Get maximum result */
    public int getMaxResults() {
        return maxResults;
    }

    /** Get strict */
    public final boolean isStrict() {
        return strict;
    }

    /** Get hash code */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal options always produce equal
        // hash codes.
        return HashUtils.hash(maxResults, sensitivity, strict);
    }

    /** Is equals */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof DetectorOptions)) {
            return false;
        }
        DetectorOptions options = (DetectorOptions) object;
        return this.maxResults == options.maxResults && this.sensitivity == options.sensitivity
                && this.strict == options.strict;
    }

    /** Detector options builder class */
    public static class Builder {
        private int maxResults = 10;

        private int sensitivity = 1;

        private boolean strict = false;

        /** Builder */
        public Builder() {
        }

        /** Build detector options */
        public DetectorOptions build() {
            return new DetectorOptions(this.maxResults, this.sensitivity, this.strict);
        }

        /**
         * Set max results
         * @param maxResults maximum number of landmarks to return
         */
        public Builder setMaxResults(int maxResults) {
            // The value is not checked here; CloudLandmarkDetector sends it to the service as
            // topNum.
            this.maxResults = maxResults;
            return this;
        }

        /**
         * Set sensitivity
         * @param sensitivity detection sensitivity
         */
        public Builder setSensitivity(int sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

    }
}
