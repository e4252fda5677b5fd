/*
 * Orders detected objects by confidence, highest first, by comparing the second argument's value
 * with the first's.
 */
package app.cylevio;

import java.util.Comparator;

import detection.DetectedObject;

/**
 * Scoring from highest to lowest
 *
 */
public final class ScoreComparator implements Comparator<DetectedObject> {
    @Override
    public int compare(DetectedObject o1, DetectedObject o2) {
        Float lhs = o1.getConfidence();
        Float rhs = o2.getConfidence();
        // A missing confidence on either side counts as equal.
        if (lhs == null || rhs == null) {
            return 0;
        } else {
            return Float.compare(rhs, lhs);
        }
    }
}
