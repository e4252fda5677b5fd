/*
 * Stand-in for the on-device object detection module (absent here). Objects are the 4-connected
 * regions whose colour differs from the border's mean colour, at least 1% of the image; without
 * "multiple objects" only the largest is reported. For each: its bounding box; its confidence, the
 * share of the box the region fills; with classification, its category, the nearest of six hues to
 * the mean colour (0 red, 1 yellow, 2 green, 3 cyan, 4 blue, 5 magenta); and its raw type, from
 * the box: 6 when it covers at least 90% of the image, else by width/height ratio r:
 * 4 for r >= 4, 2 for r >= 1.5, 3 for r > 1/1.5, 1 for r > 1/4, 5 below.
 */
package com.huawei.hms.mlkit.object;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.object.ObjectDetectorFrameParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorOptionsParcel;
import com.huawei.hms.ml.common.object.ObjectDetectorParcel;

import java.util.ArrayList;
import java.util.List;

import remote.IObjectDetector;
import standin.Regions;

public class ObjectDetectorStandIn extends IObjectDetector.Stub {
    private ObjectDetectorOptionsParcel options;

    @Override
    public int initialize(IObjectWrapper context, ObjectDetectorOptionsParcel options) {
        this.options = options;
        return 0;
    }

    @Override
    public List<ObjectDetectorParcel> detect(Bundle bundle, ObjectDetectorFrameParcel frame, ObjectDetectorOptionsParcel options) {
        ObjectDetectorOptionsParcel settings = options != null ? options : this.options;
        Bitmap bitmap = frame.bitmap;
        int width = bitmap != null ? bitmap.getWidth() : frame.width;
        int height = bitmap != null ? bitmap.getHeight() : frame.height;
        int[] pixels = Regions.pixels(bitmap, frame.bytes, width, height);
        List<ObjectDetectorParcel> objects = new ArrayList<>();
        for (Regions.Region region : Regions.find(pixels, width, height)) {
            Rect box = region.bounds;
            float[] hsv = new float[3];
            Color.colorToHSV(region.meanColor, hsv);
            Integer category = settings.classification ? (int) ((hsv[0] + 30) / 60) % 6 : null;
            objects.add(new ObjectDetectorParcel(box, category, (float) region.area / (box.width() * box.height()),
                    type(box, width, height)));
            if (!settings.multipleObjects) {
                break;
            }
        }
        return objects;
    }

    private static int type(Rect box, int width, int height) {
        if (box.width() * box.height() >= 0.9 * width * height) {
            return 6;
        }
        double ratio = (double) box.width() / box.height();
        return ratio >= 4 ? 4 : ratio >= 1.5 ? 2 : ratio > 1 / 1.5 ? 3 : ratio > 0.25 ? 1 : 5;
    }

    @Override
    public int destroy() {
        options = null;
        return 0;
    }
}
