/*
 * Stand-in for the on-device image labeling module (absent here): labels a frame with the colour
 * classes of standin.ColourLabels whose share of the pixels reaches the confidence threshold,
 * highest first. The pixels are NV21 (format 17) or else ARGB, 4 bytes each.
 */
package com.huawei.hms.mlkit.label;

import android.graphics.ImageFormat;
import android.os.Bundle;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.label.ImageLabelParcel;
import com.huawei.hms.ml.common.label.ImageLabelerFrameParcel;
import com.huawei.hms.ml.common.label.ImageLabelerOptionsParcel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import remote.IRemoteOnDeviceLabeler;
import standin.ColourLabels;
import standin.Regions;

public class ImageLabelerStandIn extends IRemoteOnDeviceLabeler.Stub {
    private float threshold;

    @Override
    public int initialize(IObjectWrapper context, ImageLabelerOptionsParcel options) {
        threshold = options.confidenceThreshold;
        return 0;
    }

    @Override
    public List<ImageLabelParcel> detectLabels(Bundle bundle, ImageLabelerFrameParcel frame, ImageLabelerOptionsParcel options) {
        List<ImageLabelParcel> labels = new ArrayList<>();
        if (frame.bytes == null || frame.bytes.length == 0) {
            return labels;
        }
        int[] pixels;
        if (frame.format == ImageFormat.NV21) {
            pixels = Regions.pixels(null, frame.bytes, frame.width, frame.height);
        } else {
            pixels = new int[frame.bytes.length / 4];
            ByteBuffer.wrap(frame.bytes).asIntBuffer().get(pixels);
        }
        float min = options != null ? options.confidenceThreshold : threshold;
        for (Map.Entry<String, Float> label : ColourLabels.of(pixels)) {
            if (label.getValue() >= min) {
                labels.add(new ImageLabelParcel(label.getKey(), label.getValue()));
            }
        }
        return labels;
    }

    @Override
    public int destroy() {
        threshold = 0;
        return 0;
    }
}
