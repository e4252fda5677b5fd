package com.huawei.hms.mlplugin.productvisionsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;

import cloud.LocalCloud;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.ShadowTextureView;

/** Test helper: the capture screen started the way a host app starts it. */
public final class CaptureScreen {
    private CaptureScreen() {
    }

    /** A grey shelf with a red box and a blue bottle, the size of the screen. */
    public static Bitmap shelf(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(128, 128, 128));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(210, 30, 30));
        canvas.drawRect(width * 0.1f, height * 0.3f, width * 0.45f, height * 0.6f, paint);
        paint.setColor(Color.rgb(30, 40, 210));
        canvas.drawRect(width * 0.65f, height * 0.35f, width * 0.9f, height * 0.55f, paint);
        return bitmap;
    }

    public static Activity host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalCloud.start(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the plug-in from the host and opens the capture screen it asked for. */
    public static ActivityController<TakePhotoActivity> open(Activity host, ResultFragment fragment) {
        ShadowTextureView.setScene(shelf(320, 470));
        new MLProductCyleVioCapture(new ProductSearchConfig.Builder().setFragment(fragment).build()).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<TakePhotoActivity> screen = Robolectric.buildActivity(TakePhotoActivity.class, started).setup();
        idle();
        return screen;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's queue until the condition holds, as background searches finish. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the screen did not get there");
            }
            Thread.sleep(10);
            idle();
        }
    }
}
