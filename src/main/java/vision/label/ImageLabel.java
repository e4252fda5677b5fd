/*
 * Immutable result of image labeling: a text label, an entity id and a confidence forced into
 * [0.0, 1.0] at construction. Equality compares all three values, with the confidence matched by
 * Float.compare.
 */
package vision.label;

import utils.HashUtils;

public class ImageLabel {
    private final float confidence;
    private final String text;
    private final String entityId;

    public ImageLabel(String text, float confidence, String entityId) {
        this.text = text;
        this.entityId = entityId;
        // Clamping example: -0.2f is stored as 0.0f, 1.3f as 1.0f and 0.7f as is. Float.compare
        // ranks NaN above every value, so a NaN confidence reaches the second branch and becomes
        // 1.0f.
        if (Float.compare(confidence, 0.0f) < 0) {
            this.confidence = 0.0f;
        } else if (Float.compare(confidence, 1.0f) > 0) {
            this.confidence = 1.0f;
        } else {
            this.confidence = confidence;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImageLabel)) {
            return false;
        }
        ImageLabel imageLabel = (ImageLabel) obj;
        return HashUtils.equal(this.entityId, imageLabel.getEntityId()) && HashUtils.equal(this.text, imageLabel.getText()) && Float.compare(this.confidence, imageLabel.getConfidence()) == 0;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public String getText() {
        return this.text;
    }

    public float getConfidence() {
        return this.confidence;
    }

    public int hashCode() {
        return HashUtils.hash(new Object[]{this.entityId, this.text, Float.valueOf(this.confidence)});
    }
}
