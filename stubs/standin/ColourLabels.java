/*
 * Shared by the stand-ins that name what an image shows (the scene engine, the label module and the
 * cloud label service): each pixel falls into at most one class below by hue, saturation and
 * brightness, and a class's confidence is the share of the image's pixels in it.
 *   Night: brightness < 0.2;  Snow: brightness > 0.85 and saturation < 0.15;
 *   Sunset: red to orange hue (< 40 or >= 330 degrees), saturation > 0.35;
 *   Beach: yellow hue (40 to 70), saturation > 0.2;  Greenery: hue 70 to 170, saturation > 0.25;
 *   Sky: hue 170 to 260, saturation > 0.25.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ColourLabels {
    private static final String[] NAMES = {"Night", "Snow", "Sunset", "Beach", "Greenery", "Sky"};

    private ColourLabels() {
    }

    /** The classes present in the ARGB pixels with their shares, highest first. */
    public static List<Map.Entry<String, Float>> of(int[] pixels) {
        int[] counts = new int[NAMES.length];
        float[] hsv = new float[3];
        for (int pixel : pixels) {
            java.awt.Color.RGBtoHSB((pixel >> 16) & 0xff, (pixel >> 8) & 0xff, pixel & 0xff, hsv);
            int label = classify(hsv[0] * 360, hsv[1], hsv[2]);
            if (label >= 0) {
                counts[label]++;
            }
        }
        List<Map.Entry<String, Float>> labels = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            if (counts[i] > 0) {
                labels.add(Map.entry(NAMES[i], (float) counts[i] / pixels.length));
            }
        }
        labels.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        return labels;
    }

    private static int classify(float hue, float saturation, float brightness) {
        if (brightness < 0.2f) {
            return 0;
        }
        if (brightness > 0.85f && saturation < 0.15f) {
            return 1;
        }
        if ((hue < 40 || hue >= 330) && saturation > 0.35f) {
            return 2;
        }
        if (hue >= 40 && hue < 70 && saturation > 0.2f) {
            return 3;
        }
        if (hue >= 70 && hue < 170 && saturation > 0.25f) {
            return 4;
        }
        if (hue >= 170 && hue < 260 && saturation > 0.25f) {
            return 5;
        }
        return -1;
    }
}
