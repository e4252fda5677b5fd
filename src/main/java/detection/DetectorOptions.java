package detection;

import java.util.Arrays;

/**
 * Options for the object detector
 *
 */
public class DetectorOptions {
    private final int mode;
    private final boolean multipleObjects;

    private final boolean classification;

    /**
     * Equality covers all three fields. The analyzer cache key relies on this and on hashCode
     * agreeing.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DetectorOptions)) {
            return false;
        }
        DetectorOptions equalsOptions = (DetectorOptions) o;
        return equalsOptions.mode == mode && equalsOptions.multipleObjects == multipleObjects
                && equalsOptions.classification == classification;
    }

    /**
     * Parameter order is classification, then multipleObjects, unlike the field order. build
     * passes them in this order.
     */
    private DetectorOptions(int mode, boolean classification, boolean multipleObjects) {
        this.mode = mode;
        this.classification = classification;
        this.multipleObjects = multipleObjects;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * @return Returns the current multiple objects.
     */
    public final boolean getMultipleObjects() {
        return multipleObjects;
    }

    /**
     * @return Returns the current classification option.
     */
    public final boolean getClassification() {
        return classification;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals and must stay in step with it.
        return Arrays.hashCode(new Object[] {mode, multipleObjects, classification});
    }

    public static class Builder {

        private int mode;
        private boolean multipleObjects;
        private boolean classification;

        /**
         * Defaults are mode 1, no classification and single-object detection. The analyzer treats
         * only mode 0 differently, so the default mode is sent as 1.
         */
        public Builder() {
            mode = 1;
            classification = false;
            multipleObjects = false;
        }
        /**
         * Enable multiple objects detection of the object detector.
         */
        public Builder enableMultipleObjects() {
            multipleObjects = true;
            return this;
        }

        /**
         * Enable classification of the detected objects.
         */
        public Builder enableClassification() {
            classification = true;
            return this;
        }

        /**
         * @param mode detection mode
         * @return this builder
         */
        public Builder setMode(int mode) {
            // Any int is accepted. The analyzer only tells 0 apart from everything else.
            this.mode = mode;
            return this;
        }

        /**
         * Builds the detector options
         * @return the options
         */
        public DetectorOptions build() {
            return new DetectorOptions(mode, classification, multipleObjects);
        }
    }
}
