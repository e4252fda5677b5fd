/*
 * Opens the default back camera lazily when a preview texture is set. It then picks the supported
 * preview size closest in area to the configured one and reports that size through the callback. A
 * main-looper Handler reposts an autofocus task at the chosen interval, and freezePreview, pause
 * and release each cancel that task before touching the device. Because pause releases the device,
 * a later setPreview opens and configures it again.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

import app.cylevio.SafeLog;

/**
 * The plug-in's back camera, previewed on a TextureView.
 */
@SuppressWarnings("deprecation")
public class Camera {
    private static final String TAG = "ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_Camera";

    private final CameraConfig config;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This field is null while the camera is closed: setPreview opens the device and pause
     * releases it.
     */
    private android.hardware.Camera device;

    private CameraCallback callback;

    private int focusInterval;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (device != null) {
                try {
                    // A failed focus is only logged, and the task still reschedules itself.
                    device.autoFocus(null);
                } catch (RuntimeException e) {
                    SafeLog.warn(TAG, "autoFocus failed: " + e.getMessage());
                }
                // The task keeps reposting until removeCallbacks cancels it or device becomes
                // null.
                handler.postDelayed(this, focusInterval);
            }
        }
    };

    public Camera(Context context, CameraConfig config) {
        this.config = config;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the preview on the view, opening the device first when it is closed.
     */
    public void setPreview(TextureView view) throws IOException {
        if (device == null) {
            try {
                // Camera.open() with no id opens the first back-facing camera, and it returns null
                // when the device has none.
                device = android.hardware.Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("The camera cannot be opened", e);
            }
            if (device == null) {
                throw new IOException("The device has no back camera");
            }
            // Configuration runs only right after an open, so a texture change on an already open
            // device keeps its settings.
            configure();
        }
        device.setPreviewTexture(view.getSurfaceTexture());
    }

    /** The supported preview size closest in area to the wanted one, and the focus mode. */
    private void configure() {
        Parameters parameters = device.getParameters();
        Size best = null;
        // Areas are long, so width times height cannot overflow int. Example: against a wanted
        // 1920x1080 (2,073,600), a 1280x720 size is off by 1,152,000 and a 1920x1088 size by
        // 15,360, so 1920x1088 wins.
        long wanted = (long) config.previewSize.x * config.previewSize.y;
        for (Size size : parameters.getSupportedPreviewSizes()) {
            // Because the comparison is strict, the first of two equally close sizes is kept.
            if (best == null || Math.abs((long) size.width * size.height - wanted)
                    < Math.abs((long) best.width * best.height - wanted)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (config.autoFocus && focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        device.setParameters(parameters);
        device.setDisplayOrientation(config.rotation);
        // The size in effect is read back after setParameters. A callback set after the open
        // misses this report.
        Size size = parameters.getPreviewSize();
        if (callback != null && size != null) {
            callback.onPreviewSizeChanged(new Point(size.width, size.height));
        }
    }

    public void startPreview() {
        if (device != null) {
            device.startPreview();
        }
    }

    /**
     * Focuses now and then every interval milliseconds while the preview runs.
     */
    public void setAutoFocusInterval(int interval) {
        focusInterval = interval;
        handler.removeCallbacks(focusTask);
        // An interval of zero or less only cancels focusing.
        if (interval > 0) {
            handler.post(focusTask);
        }
    }

    /**
     * Stops the preview, so the last frame stays on the view.
     */
    public void freezePreview() {
        handler.removeCallbacks(focusTask);
        if (device != null) {
            device.stopPreview();
        }
    }

    /**
     * Gives the device back; setPreview opens it again.
     */
    public void pause() {
        handler.removeCallbacks(focusTask);
        if (device != null) {
            device.stopPreview();
            device.release();
            device = null;
        }
    }

    public void release() {
        pause();
        callback = null;
    }

    public interface CameraCallback {
        void onPreviewSizeChanged(Point previewSize);
    }
}
