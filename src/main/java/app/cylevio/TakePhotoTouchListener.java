package app.cylevio;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;

/**
 * Sets the camera's auto-focus interval to 1000 ms on every touch; never consumes the event.
 */
public class TakePhotoTouchListener implements View.OnTouchListener {
    public final TakePhotoActivity activity;

    public TakePhotoTouchListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When camera is unset the touch does nothing beyond returning false.
        if (activity.camera != null) {
            activity.camera.setAutoFocusInterval(1000);
        }
        // False lets the view's own touch handling still run.
        return false;
    }
}
