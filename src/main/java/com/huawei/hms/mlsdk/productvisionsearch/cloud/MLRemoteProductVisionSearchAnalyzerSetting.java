package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import grs.ServerRegion;

/**
 * How products are searched: at most largestNumOfReturns of them, in one product set (null for
 * all), in the servers of one region (0 for the user's), on the whole image or only on the object
 * it shows (border extraction).
 */
public class MLRemoteProductVisionSearchAnalyzerSetting {
    final boolean borderExtract;

    final int largestNumOfReturns;

    final String productSetId;

    final int region;

    private MLRemoteProductVisionSearchAnalyzerSetting(Factory factory) {
        this.borderExtract = factory.borderExtract;
        this.largestNumOfReturns = factory.largestNumOfReturns;
        this.productSetId = factory.productSetId;
        this.region = factory.region;
    }

    public static class Factory {
        private boolean borderExtract;

        private int largestNumOfReturns = 20;

        private String productSetId;

        private int region;

        public Factory setBorderExtract(boolean borderExtract) {
            this.borderExtract = borderExtract;
            return this;
        }

        /**
         * @throws IllegalArgumentException outside 1 to 100
         */
        public Factory setLargestNumOfReturns(int largestNumOfReturns) {
            if (largestNumOfReturns < 1 || largestNumOfReturns > 100) {
                throw new IllegalArgumentException("largestNumOfReturns must be between 1 and 100");
            }
            this.largestNumOfReturns = largestNumOfReturns;
            return this;
        }

        public Factory setProductSetId(String productSetId) {
            this.productSetId = productSetId;
            return this;
        }

        /**
         * @throws IllegalArgumentException for a region other than 1002 to 1007
         */
        public Factory setRegion(int region) {
            if (ServerRegion.countryOf(region) == null) {
                throw new IllegalArgumentException("region is not available");
            }
            this.region = region;
            return this;
        }

        public MLRemoteProductVisionSearchAnalyzerSetting create() {
            return new MLRemoteProductVisionSearchAnalyzerSetting(this);
        }
    }
}
