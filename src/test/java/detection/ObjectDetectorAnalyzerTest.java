/*
 * Tests ObjectDetectorAnalyzer on synthetic scenes of flat coloured rectangles on grey. It checks
 * the bounds, category, type and confidence from both the synchronous SparseArray path and the
 * Task path awaited through TaskAwait. It also checks how box shapes map onto object types, the
 * default mode (one object, no category), and that stop empties the results until getInstance is
 * called again. setUp builds the analyzer with mode 0, multiple objects and classification, and
 * tearDown stops it.
 */
package detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectDetectorAnalyzerTest {
    /**
     * SQUARE is 50x50 and BAR is 80x30. scene tests identity with box == BAR, so only this
     * constant is painted blue; an equal new Rect would be drawn red.
     */
    private static final Rect SQUARE = new Rect(20, 20, 70, 70);
    private static final Rect BAR = new Rect(100, 40, 180, 70);

    private MLApplication application;
    private ObjectDetectorAnalyzer analyzer;

    @Before
    public void setUp() {
        application = MLApplication.initialize(RuntimeEnvironment.getApplication());
        // As the product search screen asks for it.
        analyzer = ObjectDetectorAnalyzer.getInstance(application,
                new DetectorOptions.Builder().setMode(0).enableMultipleObjects().enableClassification().build());
    }

    @After
    public void tearDown() throws Exception {
        analyzer.stop();
    }

    /** A red square and a blue bar on grey, or the given boxes in red. */
    private static MLFrame scene(int width, int height, Rect... boxes) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(128, 128, 128));
        Paint paint = new Paint();
        for (Rect box : boxes) {
            paint.setColor(box == BAR ? Color.rgb(30, 40, 220) : Color.rgb(220, 30, 30));
            canvas.drawRect(box, paint);
        }
        return MLFrame.fromBitmap(bitmap);
    }

    private static void assertSquareAndBar(List<DetectedObject> objects) {
        // The results must come in this order: the square first (category 0, type 2), then the bar
        // (category 4, type 1). Each box must match the painted rectangle to the pixel.
        assertEquals(2, objects.size());
        assertEquals(SQUARE, objects.get(0).getBounds());
        assertEquals(Integer.valueOf(0), objects.get(0).getCategory());
        assertEquals(2, objects.get(0).getType());
        assertEquals(1f, objects.get(0).getConfidence(), 0.01f);
        assertEquals(BAR, objects.get(1).getBounds());
        assertEquals(Integer.valueOf(4), objects.get(1).getCategory());
        assertEquals(1, objects.get(1).getType());
    }

    /**
     * SparseArray.get takes a key, not a position, so this reads keys 0..size()-1. A result stored
     * under any other key would come back as null.
     */
    private static List<DetectedObject> list(SparseArray<DetectedObject> array) {
        List<DetectedObject> objects = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            objects.add(array.get(i));
        }
        return objects;
    }

    @Test
    public void findsTheDrawnShapesWithTheirBoxes() {
        assertSquareAndBar(list(analyzer.analyseFrame(scene(200, 150, SQUARE, BAR))));
    }

    @Test
    public void findsTheDrawnShapesInTheBackground() throws Exception {
        assertSquareAndBar(await(analyzer.asyncAnalyseFrame(scene(200, 150, SQUARE, BAR))));
    }

    @Test
    public void mapsTheModuleTypesOntoTheObjectTypes() {
        // Each row is {expected type, left, top, right, bottom}. For example, the first box is 30
        // wide and 60 tall and must come back as type 3.
        int[][] expected = {
            {3, 20, 10, 50, 70}, // tall: raw 1
            {1, 20, 10, 80, 40}, // wide: raw 2
            {2, 20, 10, 60, 50}, // square: raw 3
            {5, 10, 10, 190, 30}, // very wide: raw 4
            {4, 10, 10, 25, 140}, // very tall: raw 5
            {6, 1, 1, 199, 149}, // nearly the whole image: raw 6
        };
        for (int[] row : expected) {
            Rect box = new Rect(row[1], row[2], row[3], row[4]);
            // The box's short string is the failure message, so a broken row names its rectangle.
            assertEquals(box.toShortString(), row[0], analyzer.analyseFrame(scene(200, 150, box)).get(0).getType());
        }
    }

    @Test
    public void reportsOnlyTheLargestObjectWithoutCategoryByDefault() throws Exception {
        // With default options only one object is reported. The square covers 2500 px and the bar
        // 2400, so the square is the one returned, with a null category.
        ObjectDetectorAnalyzer plain = ObjectDetectorAnalyzer.getInstance(application, new DetectorOptions.Builder().build());
        SparseArray<DetectedObject> objects = plain.analyseFrame(scene(200, 150, SQUARE, BAR));
        assertEquals(1, objects.size());
        assertEquals(SQUARE, objects.get(0).getBounds());
        assertNull(objects.get(0).getCategory());
        plain.stop();
    }

    @Test
    public void stopReleasesTheModuleUntilTheAnalyzerIsCreatedAgain() throws Exception {
        analyzer.stop();
        assertEquals(0, analyzer.analyseFrame(scene(200, 150, SQUARE, BAR)).size());
        // Calling setUp again obtains a new instance with the same options, which again finds both
        // shapes.
        setUp();
        assertEquals(2, analyzer.analyseFrame(scene(200, 150, SQUARE, BAR)).size());
    }
}
