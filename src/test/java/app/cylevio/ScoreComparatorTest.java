/*
 * Checks that ScoreComparator orders two detections that differ only in their float score, so
 * sorting with it puts the higher score first.
 */
package app.cylevio;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import detection.DetectedObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreComparatorTest {
    @Test
    public void ordersByConfidenceAndKeepsEqualScoresEqual() {
        DetectedObject low = new DetectedObject(new Rect(0, 0, 1, 1), 0, 0.2f, 0);
        DetectedObject high = new DetectedObject(new Rect(0, 0, 1, 1), 0, 0.9f, 0);
        ScoreComparator comparator = new ScoreComparator();
        // Only the sign is checked: comparing high with low must be negative, so the higher score
        // sorts ahead of the lower one.
        assertEquals(-1, Integer.signum(comparator.compare(high, low)));
        assertEquals(1, Integer.signum(comparator.compare(low, high)));
        // An object compared with itself must give exactly 0, not just a non-negative value.
        assertEquals(0, comparator.compare(low, low));
    }
}
