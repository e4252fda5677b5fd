package com.huawei.hms.mlsdk.productvisionsearch;

/**
 * A product found for a searched image: its id, title, image URL and similarity score (0 to 1).
 * The field names are the keys of the service's reply.
 */
public class MLProductVisionSearch {
    private String productId;

    private String title;

    private String imageUrl;

    private float score;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getScore() {
        return score;
    }
}
