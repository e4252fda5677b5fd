/*
 * Tests the document skew analyzer on a synthetic frame. document draws a light quadrilateral with
 * corners TL, TR, BR, BL on a dark background. Detection must find those corners within 2 pixels,
 * and correction given the same four points must return an upright image of the document. Sync and
 * async calls are checked alike, with await waiting on the async Task. In these tests result code
 * 0 is success, 3 is a size or point out of range, and 1 is a call after stop.
 */
package com.huawei.hms.mlsdk.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tasks.TaskAwait.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLDocumentSkewCorrectionAnalyzerTest {
    /** Corners of the drawn document: top-left, top-right, bottom-right, bottom-left. */
    private static final Point TL = new Point(60, 40);
    private static final Point TR = new Point(340, 60);
    private static final Point BR = new Point(320, 260);
    private static final Point BL = new Point(80, 250);

    private MLDocumentSkewCorrectionAnalyzer analyzer;

    @Before
    public void setUp() {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        // A fresh analyzer per test; tearDown stops it, and the last test shows that stopping
        // makes later calls return code 1.
        analyzer = MLDocumentSkewCorrectionAnalyzerFactory.getInstance().getDocumentSkewCorrectionAnalyzer();
    }

    @After
    public void tearDown() throws Exception {
        analyzer.stop();
    }

    private static MLFrame document(int width, int height) {
        // The paper is red 240 on a red 30 background; the corrected-image check relies on this
        // contrast by reading red near 240.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 40));
        Path quad = new Path();
        // The path visits the corners in order round the shape, so the fill is one quadrilateral
        // and not a crossed bow tie.
        quad.moveTo(TL.x, TL.y);
        quad.lineTo(TR.x, TR.y);
        quad.lineTo(BR.x, BR.y);
        quad.lineTo(BL.x, BL.y);
        quad.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 240, 230));
        canvas.drawPath(quad, paint);
        return MLFrame.fromBitmap(bitmap);
    }

    private static MLDocumentSkewCorrectionCoordinateInput input(Point... points) {
        // Keeps the caller's order; the correction tests pass TL, TR, BL, BR, which differs from
        // the order assertCorners reads the detected corners in.
        return new MLDocumentSkewCorrectionCoordinateInput(Arrays.asList(points));
    }

    private static void assertNear(Point expected, Point actual) {
        // Allows 2 pixels on each axis: expected (60,40) accepts (62,38) but not (63,40).
        assertTrue(expected + " vs " + actual, Math.abs(expected.x - actual.x) <= 2 && Math.abs(expected.y - actual.y) <= 2);
    }

    private static void assertCorners(MLDocumentSkewDetectResult result) {
        assertEquals(0, result.getResultCode());
        assertNear(TL, result.getLeftTopPosition());
        assertNear(TR, result.getRightTopPosition());
        assertNear(BR, result.getRightBottomPosition());
        assertNear(BL, result.getLeftBottomPosition());
    }

    private static void assertUprightDocument(MLDocumentSkewCorrectionResult result) {
        assertEquals(0, result.getResultCode());
        Bitmap corrected = result.getCorrected();
        // 281 and 211 match the longer of each pair of opposite edges, rounded. The top edge is
        // sqrt(280²+20²) ≈ 280.7 against a bottom of ≈ 240.2. The left edge is sqrt(20²+210²) ≈
        // 210.9 against a right of ≈ 201.0.
        assertEquals(281, corrected.getWidth());
        assertEquals(211, corrected.getHeight());
        // Four points 3 pixels in from each corner, plus the centre (140,105), must all be paper,
        // red within 8 of 240, so no dark background reached the output.
        for (int[] p : new int[][] {{3, 3}, {277, 3}, {3, 207}, {277, 207}, {140, 105}}) {
            assertEquals(240, Color.red(corrected.getPixel(p[0], p[1])), 8);
        }
    }

    @Test
    public void detectsTheDocumentCorners() {
        assertCorners(analyzer.analyseFrame(document(400, 300)).get(0));
    }

    @Test
    public void detectsTheDocumentCornersInTheBackground() throws Exception {
        assertCorners(await(analyzer.asyncDocumentSkewDetect(document(400, 300))));
    }

    @Test
    public void correctsTheDocumentToAnUprightRectangle() {
        assertUprightDocument(analyzer.syncDocumentSkewCorrect(document(400, 300), input(TL, TR, BL, BR)).get(0));
    }

    @Test
    public void correctsTheDocumentInTheBackground() throws Exception {
        assertUprightDocument(await(analyzer.asyncDocumentSkewCorrect(document(400, 300), input(TL, TR, BL, BR))));
    }

    @Test
    public void rejectsImagesOutsideTheSizeLimitsAndPointsOutsideTheImage() throws Exception {
        // 99 wide and 10001 high both fall outside the accepted sizes and come back as code 3 in
        // the result, not as an exception.
        assertEquals(3, analyzer.analyseFrame(document(99, 300)).get(0).getResultCode());
        assertEquals(3, await(analyzer.asyncDocumentSkewDetect(document(400, 10001))).getResultCode());
        // A detection first must not switch the point check off for later corrections.
        analyzer.analyseFrame(document(400, 300));
        // x 401 lies past the 400-pixel width, whose last column is 399, so correction is refused
        // with code 3 and no bitmap.
        MLDocumentSkewCorrectionResult outside = analyzer.syncDocumentSkewCorrect(document(400, 300),
                input(TL, new Point(401, 60), BL, BR)).get(0);
        assertEquals(3, outside.getResultCode());
        assertNull(outside.getCorrected());
        // y -1 lies above the first row and is refused the same way on the async path.
        assertEquals(3, await(analyzer.asyncDocumentSkewCorrect(document(400, 300),
                input(TL, TR, new Point(80, -1), BR))).getResultCode());
    }

    @Test
    public void stopReleasesTheEngineUntilTheAnalyzerIsCreatedAgain() throws Exception {
        // After stop, analysing returns code 1 instead of throwing; only a new analyzer from the
        // factory works again.
        analyzer.stop();
        assertEquals(1, analyzer.analyseFrame(document(400, 300)).get(0).getResultCode());
        analyzer = MLDocumentSkewCorrectionAnalyzerFactory.getInstance().getDocumentSkewCorrectionAnalyzer();
        assertCorners(analyzer.analyseFrame(document(400, 300)).get(0));
    }
}
