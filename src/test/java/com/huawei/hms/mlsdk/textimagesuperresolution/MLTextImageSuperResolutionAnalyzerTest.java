/*
 * Checks the text image super-resolution analyzer under Robolectric on synthetic images of a dark
 * stroke on white paper. Each image goes through either the synchronous analyseFrame or the
 * Task-based asyncAnalyseFrame, and the output must be three times wider and taller, with ink and
 * paper still where they were. The limit and stop tests show how failures surface: the synchronous
 * path gives an empty list, and the asynchronous path gives an MLException. setUp initializes
 * MLApplication before asking the factory for an analyzer, and tearDown stops that analyzer after
 * every test.
 */
package com.huawei.hms.mlsdk.textimagesuperresolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLTextImageSuperResolutionAnalyzerTest {
    private MLTextImageSuperResolutionAnalyzer analyzer;

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        analyzer = MLTextImageSuperResolutionAnalyzerFactory.getInstance().getTextImageSuperResolutionAnalyzer();
    }

    @After
    public void tearDown() {
        analyzer.stop();
    }

    /** A dark stroke, like a letter, on white paper, from the left edge down to the bottom. */
    private static MLFrame text(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.rgb(20, 20, 20));
        // The stroke spans x 0..29 and y 10..height. After tripling it covers x 0..89, so x = 60
        // at mid-height lies in ink, while x = width*3-20 lies in paper.
        canvas.drawRect(0, 10, 30, height, ink);
        return MLFrame.fromBitmap(bitmap);
    }

    private static void assertTextTripled(Bitmap bitmap, int width, int height) {
        assertEquals(width * 3, bitmap.getWidth());
        assertEquals(height * 3, bitmap.getHeight());
        // A red channel near 20 means ink and near 255 means paper. The delta of 12 lets scaled
        // pixels differ a little from the drawn colour.
        assertEquals(20, Color.red(bitmap.getPixel(60, height * 3 / 2)), 12);
        assertEquals(255, Color.red(bitmap.getPixel(width * 3 - 20, height * 3 / 2)), 12);
    }

    @Test
    public void triplesTheTextImage() {
        Bitmap bitmap = analyzer.analyseFrame(text(121, 65)).get(0).getBitmap();
        assertTextTripled(bitmap, 121, 65);
        // For 121x65 the output is 363x195, so (0, 194) is the bottom-left pixel. It is still ink
        // because the stroke runs down to the bottom edge.
        assertEquals(20, Color.red(bitmap.getPixel(0, 194)), 12);
    }

    @Test
    public void triplesTheTextImageInTheBackground() throws Exception {
        assertTextTripled(await(analyzer.asyncAnalyseFrame(text(200, 90))).getBitmap(), 200, 90);
    }

    @Test
    public void rejectsImagesOutsideTheSizeLimits() {
        // An 801-wide frame gives an empty list synchronously, and a 63x40 frame fails
        // asynchronously with error code 5.
        assertEquals(0, analyzer.analyseFrame(text(801, 100)).size());
        MLException error = assertThrows(MLException.class, () -> await(analyzer.asyncAnalyseFrame(text(63, 40))));
        assertEquals(5, error.getErrCode());
    }

    @Test
    public void stopReleasesTheEngineUntilAnAnalyzerIsCreatedAgain() {
        // After stop the same instance returns nothing, but a newly obtained analyzer returns one
        // result again.
        analyzer.stop();
        assertEquals(0, analyzer.analyseFrame(text(200, 90)).size());
        analyzer = MLTextImageSuperResolutionAnalyzerFactory.getInstance().getTextImageSuperResolutionAnalyzer();
        assertEquals(1, analyzer.analyseFrame(text(200, 90)).size());
    }
}
