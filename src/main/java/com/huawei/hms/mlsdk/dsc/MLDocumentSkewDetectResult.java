package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * This class provides the result of detection by analyzer.
 */
@KeepOriginal
public class MLDocumentSkewDetectResult {
    private Point leftTop;
    private Point rightTop;
    private Point leftBottom;
    private Point rightBottom;
    private int resultCode;

    /**
     * Create a MLDocumentSkewDetectResult instance based on the input result code.
     *
     * @param resultCode The result code of the document skew detection.
     * @hide
     */
    protected MLDocumentSkewDetectResult(int resultCode) {
        // Used for failures, so all four getters return null. The analyzer passes 1 for a service
        // failure and 3 for a failed size check.
        this.resultCode = resultCode;
        this.leftTop = null;
        this.rightTop = null;
        this.leftBottom = null;
        this.rightBottom = null;
    }

    /**
     * Create a MLDocumentSkewDetectResult instance based on the input result code and processed result.
     *
     * @param resultCode The result code of the document skew detection.
     * @param leftTop    One of the four points of the document coordinates in the output image.
     * @param rightTop   One of the four points of the document coordinates in the output image.
     * @param leftBottom One of the four points of the document coordinates in the output image.
     * @param rightBottom  One of the four points of the document coordinates in the output image.
     * @hide
     */
    protected MLDocumentSkewDetectResult(int resultCode, Point leftTop, Point rightTop, Point leftBottom, Point rightBottom) {
        // The parameter order is top-left, top-right, bottom-left, bottom-right. That differs from
        // the order of the getters below.
        this.resultCode = resultCode;
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    /**
     * @return a Point object representing the bottom-left corner coordinates of the document.
     */
    public Point getLeftBottomPosition() {
        return leftBottom;
    }

    /**
     * @return a Point object representing the top-left corner coordinates of the document.
     */
    public Point getLeftTopPosition() {
        return leftTop;
    }

    /**
     * @return a integer value that represents the result code of the document skew detection.
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return a Point object representing the bottom-right corner coordinates of the document.
     */
    public Point getRightBottomPosition() {
        return rightBottom;
    }

    /**
     * @return a Point object representing the top-right corner coordinates of the document.
     */
    public Point getRightTopPosition() {
        return rightTop;
    }
}
