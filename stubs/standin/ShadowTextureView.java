/*
 * Stand-in for the camera picture on a TextureView, which Robolectric's host cannot show: a
 * shadow of android.view.TextureView that becomes available as soon as it gets a listener, and
 * whose getBitmap() returns the frame the stand-in camera sees, scaled to the view. That frame is
 * the scene given with setScene (a black frame until then).
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

@Implements(TextureView.class)
public class ShadowTextureView extends ShadowView {
    private static Bitmap scene;

    @RealObject
    private TextureView real;

    private SurfaceTexture surface;

    /** What the camera points at from now on. */
    public static void setScene(Bitmap picture) {
        scene = picture;
    }

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (surface == null) {
                surface = new SurfaceTexture(0);
            }
            if (listener != null) {
                listener.onSurfaceTextureAvailable(surface, real.getWidth(), real.getHeight());
            }
        });
    }

    @Implementation
    protected boolean isAvailable() {
        return surface != null;
    }

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        return surface;
    }

    @Implementation
    protected Bitmap getBitmap() {
        int width = Math.max(1, real.getWidth());
        int height = Math.max(1, real.getHeight());
        if (scene == null) {
            Bitmap black = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            black.eraseColor(Color.BLACK);
            return black;
        }
        return Bitmap.createScaledBitmap(scene, width, height, true);
    }
}
