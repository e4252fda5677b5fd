package com.huawei.hms.mlsdk.dsc;

import android.graphics.Point;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

/**
 * MLDocumentSkewCorrectionCoordinateInput contains the coordinates specifying the boundary of a skewed object in the input image.
 */
@KeepOriginal
public class MLDocumentSkewCorrectionCoordinateInput {

    /**
     * The four corner points of the object's boundary in the input image.
     */
    private List<Point> points;

    /**
     * Create an empty MLDocumentSkewCorrectionCoordinateInput instance.
     *
     * @hide
     */
    protected MLDocumentSkewCorrectionCoordinateInput() {
        // Leaves the list empty. The analyzer only uses this form for detection, where the points
        // are not read.
        this.points = new ArrayList<>();
    }

    /**
     * Create a MLDocumentSkewCorrectionCoordinateInput instance based on the input points.
     *
     * @param points A list of Point objects that represents the vertices of a detected document or other objects of interest.
     */
    public MLDocumentSkewCorrectionCoordinateInput(List<Point> points) {
        // Keeps the caller's list itself, so later changes to that list are seen by the analyzer.
        // Null is accepted here and rejected when correction starts.
        this.points = points;
    }

    /**
     * @return A list of Point objects that represents the vertices of a detected document or other objects of interest.
     */
    public List<Point> getPoints() {
        return this.points;
    }
}
