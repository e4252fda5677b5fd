package com.huawei.hms.mlplugin.productvisionsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Defines some advanced configurations of the service. For instance, you can set the number of
 * products to be returned.
 *
 */
public final class ProductSearchConfig {

    public final int maxResults;

    public final String category;

    public final MLProductCyleVioCapture.AbstractProductFragment fragment;

    public final int region;

    /**
     * This constructor is private, so instances come only from Builder.build().
     */
    private ProductSearchConfig(
                int maxResults, String category, MLProductCyleVioCapture.AbstractProductFragment fragment,
                int region) {
        this.maxResults = maxResults;
        this.category = category;
        this.fragment = fragment;
        this.region = region;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public MLProductCyleVioCapture.AbstractProductFragment getFragment() {
        return fragment;
    }

    public String getCategory() {
        return category;
    }

    public int getRegion() {
        return region;
    }

    /**
     * The defaults are maxResults 20 and region 1001. Category and fragment stay null unless set.
     */
    public static final class Builder {
        // Regions accepted by setRegion, the default 1001 among them.
        public static final List<Integer> AVAILABLE_REGIONS = new ArrayList<>(Arrays.asList(1001, 1002, 1003, 1007, 1004, 1006, 1005));

        public int maxResults;

        public String category;

        public MLProductCyleVioCapture.AbstractProductFragment fragment;

        public int region;

        public Builder() {
            maxResults = 20;
            region = 1001;
        }

        /**
         * Sets the fragment that displays the detected products.
         *
         * @param getFragment the fragment for the detected products
         * @return Builder
         */
        public <T> Builder setFragment(MLProductCyleVioCapture.AbstractProductFragment<T> getFragment) {
            this.fragment = getFragment;
            return this;
        }

        /**
         * Specifies the maximum number of products to be returned.
         *
         * @param maxResults maximum number of products to be returned. The value ranges from 1 to 100. The default value is 20.
         * @return Builder
         */
        public Builder setMaxResults(int maxResults) {
            // The range is inclusive: 1 and 100 pass, while 0 and 101 throw and leave the previous
            // value in place.
            if (maxResults < 1 || 100 < maxResults) {
                throw new IllegalArgumentException(String.format(
                        Locale.ENGLISH,
                        "maxResults must be between %d and %d",
                        1, 100));
            }
            this.maxResults = maxResults;
            return this;
        }

        /**
         * Sets a product category.
         *
         * @param category the product category
         * @return Builder
         */
        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * Sets a region. Only the available regions are accepted.
         *
         * @param region the region
         * @return Builder
         */
        public Builder setRegion(int region) {
            // The int is autoboxed and compared by value. A rejected region throws and keeps the
            // previous region.
            if (!AVAILABLE_REGIONS.contains(region)) {
                throw new IllegalArgumentException("region is not available");
            }
            this.region = region;
            return this;
        }

        /**
         * Creates and returns a ProductSearchConfig instance with the configured settings.
         *
         * @return ProductSearchConfig
         */
        public ProductSearchConfig build() {
            // Values are captured at this call, so later setter calls don't change a built config.
            // The fragment reference is shared, not copied.
            return new ProductSearchConfig(maxResults, category, fragment, region);
        }

    }

    @Override
    public int hashCode() {
        // Only maxResults, category and fragment take part in the hash; region does not.
        return Arrays.hashCode(new Object[]{maxResults, category, fragment});
    }
}
