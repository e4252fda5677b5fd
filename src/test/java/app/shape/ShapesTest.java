/*
 * Covers small shape helpers: a corner size relative to the bounds, the plain edge and corner
 * treatments, the shadow renderer's paint and gradient, and the system clock.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.google.android.material.shape.ShapePath;

import app.clock.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shadow.ShadowRenderer;

@RunWith(RobolectricTestRunner.class)
public class ShapesTest {
    @Test
    public void cornerSizesEdgesAndCornersGiveTheirPaths() {
        RectF bounds = new RectF(0, 0, 300, 200);
        // 0.5 of the 200 height, the shorter side of 300x200, gives 100.
        assertEquals(100f, new RelativeCornerSize(0.5f).getCornerSize(bounds), 0f);
        ShapePath path = new ShapePath(0, 0);
        // The plain edge treatment draws straight to the edge's length, so the path ends at x 120.
        new EdgeTreatment().addEdgePath(120, 0.5f, 10, path);
        assertEquals(120f, path.endX, 0f);
        // The plain corner treatment adds nothing, leaving the path end where the edge put it.
        new ShapeTreatment().addCornerPathForRect(path, 90, 1, bounds, new RelativeCornerSize(0.1f));
        assertEquals(120f, path.endX, 0f);
    }

    @Test
    public void theShadowRendererDrawsFadingShadows() {
        ShadowRenderer renderer = new ShadowRenderer(Color.BLACK);
        // A black shadow colour is expected to give the paint an alpha of 68.
        assertEquals(68, Color.alpha(renderer.getShadowPaint().getColor()));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        RectF edge = new RectF(10, 40, 90, 60);
        renderer.drawEdgeShadow(new Canvas(bitmap), null, edge, 8);
        // Drawing moves the edge rect's top from 40 up by the elevation 8 to 32, changing the
        // passed rect in place.
        assertEquals(32f, edge.top, 0f);
        // Alpha near the bottom at y 58 must exceed alpha near the new top at y 34, so the shadow
        // fades outward.
        assertTrue(Color.alpha(bitmap.getPixel(50, 58)) > Color.alpha(bitmap.getPixel(50, 34)));
    }

    @Test
    public void theSystemClockTellsTheWallTime() {
        long before = System.currentTimeMillis();
        long now = SystemClock.getInstance().now();
        // now must lie between two readings of System.currentTimeMillis taken around it.
        assertTrue(now >= before && now <= System.currentTimeMillis());
    }
}
