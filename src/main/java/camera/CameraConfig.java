/*
 * Immutable camera settings, which Camera reads directly through package-private fields. They are
 * made only through CameraConfigBuilder.
 */
package camera;

import android.graphics.Point;

/**
 * How the plug-in's camera is set up: the wanted preview size, continuous auto focus, and the
 * display rotation in degrees.
 */
public class CameraConfig {
    final Point previewSize;

    final boolean autoFocus;

    final int rotation;

    private CameraConfig(Point previewSize, boolean autoFocus, int rotation) {
        this.previewSize = previewSize;
        this.autoFocus = autoFocus;
        this.rotation = rotation;
    }

    public static class CameraConfigBuilder {
        /**
         * The wanted size is 1920x1080 unless setPreviewSize changes it. autoFocus defaults to
         * false and rotation to 0.
         */
        private Point previewSize = new Point(1920, 1080);

        private boolean autoFocus;

        private int rotation;

        public CameraConfigBuilder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public CameraConfigBuilder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        public CameraConfigBuilder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CameraConfig build() {
            // The builder's current values are passed in, so later setter calls do not change a
            // config already built. The Point, though, is shared by reference, not duplicated.
            return new CameraConfig(previewSize, autoFocus, rotation);
        }
    }
}
