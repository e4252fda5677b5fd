package detection;

import android.graphics.Rect;

/**
 * Results of object detection
 *
 */
public class DetectedObject {
    private Rect bounds;
    /**
     * category and confidence may be null when the analyzer reports no value for them.
     */
    private Integer category;
    private int type;
    private Float confidence;

    /**
     * Result of an object detection.
     *
     * @param bounds The region of the object.
     * @param category  The classification category that the object belongs to.
     * @param confidence  Confidence of the result.
     * @param type The type of the object.
     */
    public DetectedObject(Rect bounds, Integer category, Float confidence, int type) {
        // Copies the rectangle so later changes to the caller's Rect do not alter this result.
        this.bounds = new Rect(bounds);
        this.category = category;
        this.confidence = confidence;
        this.type = type;
    }

    /**
     * Get the bounding rectangle of this result.
     * @return bounds
     */
    public  Rect getBounds() {
        // Returns the stored Rect, not a copy, so changes to it alter this result.
        return bounds;
    }

    /**
     * Get the category that the object belongs to.
     * @return category
     */
    public  Integer getCategory() {
        return category;
    }

    /**
     * Get the type of the object.
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * Get the confidence of the result.
     * @return confidence
     */
    public  Float getConfidence() {
        return confidence;
    }
}
