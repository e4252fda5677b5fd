/*
 * Tests SegmentationAnalyzer on an 80x60 portrait: a skin-toned block on a green backdrop. The raw
 * mask must hold 1 exactly on the block and 0 everywhere else. The foreground bitmap must keep the
 * figure's colour and be transparent elsewhere, and the mask and confidence bitmaps must agree
 * with this. The synchronous and Task paths share assertFigure. The stop test expects an empty
 * list and a result with null raw data until setUp creates the analyzer again.
 */
package ml.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SegmentationAnalyzerTest {
    private static final int WIDTH = 80;
    private static final int HEIGHT = 60;
    private static final int PERSON = Color.rgb(200, 120, 90);

    private SegmentationAnalyzer analyzer;

    @Before
    public void setUp() {
        analyzer = SegmentationAnalyzer.getInstance(MLApplication.initialize(RuntimeEnvironment.getApplication()),
                new SegmentationOptions.Builder().build());
    }

    @After
    public void tearDown() throws Exception {
        analyzer.stop();
    }

    /** A figure over columns 20..39 and rows 10..49 on a plain backdrop. */
    private static MLFrame portrait() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 140, 60));
        Paint paint = new Paint();
        paint.setColor(PERSON);
        // drawRect excludes its right and bottom edges, so the figure fills columns 20..39 and
        // rows 10..49, the same range the inside check uses.
        canvas.drawRect(20, 10, 40, 50, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    private static void assertFigure(SegmentationResult result) {
        byte[] mask = result.getRawData();
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean inside = x >= 20 && x < 40 && y >= 10 && y < 50;
                // The mask is row-major with WIDTH bytes per row, so pixel (x, y) sits at
                // y*WIDTH+x; for example, (30, 30) is index 2430.
                assertEquals("pixel " + x + "," + y, inside ? 1 : 0, mask[y * WIDTH + x]);
            }
        }
        // (30, 30) lies inside the figure and (5, 5) in the backdrop, so the same two points test
        // the foreground, the mask and the confidence.
        assertEquals(PERSON, result.getBitmap().getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, result.getBitmap().getPixel(5, 5));
        assertEquals(Color.WHITE, result.mask.getPixel(30, 30));
        assertEquals(0, Color.red(result.confidence.getPixel(5, 5)));
    }

    @Test
    public void separatesTheFigureFromTheBackground() {
        assertFigure(analyzer.analyseFrame(portrait()).get(0));
    }

    @Test
    public void separatesTheFigureInTheBackground() throws Exception {
        assertFigure(await(analyzer.asyncAnalyseFrame(portrait())));
    }

    @Test
    public void stopReleasesTheEngineUntilTheAnalyzerIsCreatedAgain() throws Exception {
        analyzer.stop();
        assertEquals(0, analyzer.analyseFrame(portrait()).size());
        // After stop the asynchronous call still completes rather than failing, but its result
        // carries null raw data.
        assertNull(await(analyzer.asyncAnalyseFrame(portrait())).getRawData());
        setUp();
        assertFigure(analyzer.analyseFrame(portrait()).get(0));
    }
}
