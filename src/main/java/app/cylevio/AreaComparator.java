package app.cylevio;

import android.graphics.Rect;

import java.util.Comparator;

import detection.DetectedObject;

/**
 * Orders objects by the area of their bounds, largest first.
 *
 */
public final class AreaComparator implements Comparator<DetectedObject> {

    @Override
    public int compare(DetectedObject o1, DetectedObject o2) {
        Rect rect1 = o1.getBounds();
        Rect rect2 = o2.getBounds();
        // A larger ImageUtils.getArea value sorts first. Missing bounds on either side count as
        // equal.
        if (rect1 == null || rect2 == null) {
            return 0;
        } else {
            return Integer.compare(ImageUtils.getArea(rect2), ImageUtils.getArea(rect1));
        }
    }
}
