/*
 * Holds the three segmentation settings (mode, exact flag and category) as an immutable value
 * built through the nested Builder. The Builder starts from exact true, mode 0 and category 0.
 * equals and hashCode compare all three fields, which lets SegmentationAnalyzer use equal options
 * as one cache key.
 */
package ml.segmentation;

import java.util.Arrays;

public class SegmentationOptions {
    /**
     * Mutable and chainable, since each setter returns this. build copies the current values, so
     * setter calls made afterwards leave options already built unchanged.
     */
    public static class Builder
    {
        private int mode;
        private boolean exact;
        private int category;

        public Builder() {
            this.exact = true;
            this.mode = 0;
            this.category = 0;
        }

        public SegmentationOptions build() {
            return new SegmentationOptions(this.mode, this.exact, this.category);
        }

        public Builder setMode(final int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setExact(final boolean exact) {
            this.exact = exact;
            return this;
        }

        public Builder setCategory(final int category) {
            this.category = category;
            return this;
        }
    }

    private final int mode;
    private final boolean exact;
    private final int category;

    public int getMode() {
        return this.mode;
    }

    public int getCategory() {
        return this.category;
    }

    public boolean isExact() {
        return this.exact;
    }

    /**
     * A null argument fails the instanceof test, so equals(null) returns false without a separate
     * check.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SegmentationOptions)) {
            return false;
        }
        final SegmentationOptions segmentationOptions = (SegmentationOptions)o;
        return segmentationOptions.mode == this.mode && segmentationOptions.exact == this.exact && segmentationOptions.category == this.category;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal options give equal hashes,
        // as HashMap keys require.
        return Arrays.hashCode(new Object[] { this.mode, this.exact, this.category });
    }

    /**
     * Private, so the Builder is the only way to create options.
     */
    private SegmentationOptions(final int mode, final boolean exact, final int category) {
        this.mode = mode;
        this.exact = exact;
        this.category = category;
    }
}
