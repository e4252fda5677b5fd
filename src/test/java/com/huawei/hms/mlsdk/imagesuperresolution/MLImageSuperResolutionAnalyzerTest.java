/*
 * Tests the image super-resolution analyzer on a frame whose left half is red and right half blue.
 * The output must have the expected size and keep red in its left eighth and blue in its right
 * eighth, each channel within 12. The default analyzer keeps the size, and threeX() asks for
 * ISR_SCALE_3X. Every analyzer a test makes is stopped, oneX by tearDown. In these tests,
 * out-of-range frames give an empty list on the sync path and an MLException with code 5 on the
 * async one.
 */
package com.huawei.hms.mlsdk.imagesuperresolution;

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
public class MLImageSuperResolutionAnalyzerTest {
    private static final int RED = Color.rgb(220, 40, 40);
    private static final int BLUE = Color.rgb(40, 60, 220);

    /**
     * Default analyzer, recreated per test; its scale must stay 1x even while a 3x analyzer
     * exists.
     */
    private MLImageSuperResolutionAnalyzer oneX;

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        oneX = MLImageSuperResolutionAnalyzerFactory.getInstance().getImageSuperResolutionAnalyzer();
    }

    @After
    public void tearDown() {
        oneX.stop();
    }

    private static MLImageSuperResolutionAnalyzer threeX() {
        return MLImageSuperResolutionAnalyzerFactory.getInstance().getImageSuperResolutionAnalyzer(
                new MLImageSuperResolutionAnalyzerSetting.Factory().setScale(MLImageSuperResolutionAnalyzerSetting.ISR_SCALE_3X).create());
    }

    /** Left half red, right half blue. */
    private static MLFrame halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(RED);
        // width / 2f splits at the exact middle, so for width 101 red covers x 0 to 50.5.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private static void assertHalves(Bitmap bitmap, int width, int height) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // Samples the middle row at one eighth and seven eighths of the width, away from the
        // colour edge. For 303 by 243 that is (37,121) and (265,121).
        assertColor(RED, bitmap.getPixel(width / 8, height / 2));
        assertColor(BLUE, bitmap.getPixel(width * 7 / 8, height / 2));
    }

    @Test
    public void upscalesThreeTimes() {
        MLImageSuperResolutionAnalyzer threeX = threeX();
        Bitmap bitmap = threeX.analyseFrame(halves(101, 81)).get(0).getBitmap();
        // 101 by 81 tripled is 303 by 243, so odd input sizes must scale exactly.
        assertHalves(bitmap, 303, 243);
        // Column 0 is red all the way down, so the pixels at rows 236 and 242 near the bottom must
        // match; the last output rows are filled like the rest.
        assertEquals(bitmap.getPixel(0, 236), bitmap.getPixel(0, 242));
        threeX.stop();
    }

    @Test
    public void keepsTheSizeAtOneTimesInTheBackground() throws Exception {
        assertHalves(await(oneX.asyncAnalyseFrame(halves(120, 90))).getBitmap(), 120, 90);
    }

    @Test
    public void rejectsImagesOutsideTheScaleLimits() {
        // 1025 wide and 63 by 63 lie outside what 1x accepts, and both give an empty list rather
        // than an exception.
        assertEquals(0, oneX.analyseFrame(halves(1025, 100)).size());
        assertEquals(0, oneX.analyseFrame(halves(63, 63)).size());
        MLImageSuperResolutionAnalyzer threeX = threeX();
        // At 3x, a frame 801 wide is refused; the async path reports this as MLException code 5.
        MLException error = assertThrows(MLException.class, () -> await(threeX.asyncAnalyseFrame(halves(801, 100))));
        assertEquals(5, error.getErrCode());
        threeX.stop();
    }

    @Test
    public void eachAnalyzerKeepsItsOwnScale() {
        MLImageSuperResolutionAnalyzer threeX = threeX();
        // Calling 1x, then 3x, then 1x again checks that the 3x setting does not leak into the
        // other analyzer: 120 stays 120, and becomes 360 only on threeX.
        assertEquals(120, oneX.analyseFrame(halves(120, 90)).get(0).getBitmap().getWidth());
        assertEquals(360, threeX.analyseFrame(halves(120, 90)).get(0).getBitmap().getWidth());
        assertEquals(120, oneX.analyseFrame(halves(120, 90)).get(0).getBitmap().getWidth());
        threeX.stop();
    }

    @Test
    public void stopReleasesTheEngineUntilTheAnalyzerIsCreatedAgain() {
        oneX.stop();
        // A stopped analyzer returns an empty list; a new one from the factory returns one result
        // again.
        assertEquals(0, oneX.analyseFrame(halves(120, 90)).size());
        oneX = MLImageSuperResolutionAnalyzerFactory.getInstance().getImageSuperResolutionAnalyzer();
        assertEquals(1, oneX.analyseFrame(halves(120, 90)).size());
    }
}
