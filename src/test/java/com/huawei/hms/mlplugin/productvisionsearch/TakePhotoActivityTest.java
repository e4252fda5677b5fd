/*
 * Drives the product vision search capture screen under Robolectric. Each test opens
 * TakePhotoActivity through CaptureScreen with the shared ResultFragment, then acts on it by
 * clicks, activity results, broadcasts or back presses. It then checks the screen's views and
 * fields. Every action whose effect is checked is followed by CaptureScreen.idle() before the
 * assertions. The photo, album and reconnect cases all expect the picture to come back with two
 * marked objects.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import static com.huawei.hms.mlplugin.productvisionsearch.CaptureScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.mlplugin.productvisionsearch.activity.LoadingDialogActivity;
import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {
    /**
     * Activity the plug-in is started from; setUp makes a fresh one for every test.
     */
    private Activity host;
    /**
     * JUnit builds a new test instance for each test, so results and errors in this fragment never
     * carry over between tests.
     */
    private final ResultFragment fragment = new ResultFragment();

    @Before
    public void setUp() throws Exception {
        host = CaptureScreen.host();
    }

    private TakePhotoActivity open() {
        // Each call opens a separate screen over the same host and fragment, as the back test does
        // when it opens its second screen.
        return CaptureScreen.open(host, fragment).get();
    }

    private static void takePhoto(TakePhotoActivity screen) {
        // idle runs after the click so the assertions see the finished capture, not the state
        // right after the tap.
        screen.findViewById(R.id.ml_pvs_img_bt_take_photo).performClick();
        idle();
    }

    private static void assertTwoDots(TakePhotoActivity screen) {
        // Two dots and two points mean both objects in the picture were marked; dotViews and
        // points must agree in size.
        assertEquals(View.VISIBLE, screen.productLayout.getVisibility());
        assertEquals(2, screen.imageView.dotViews.size());
        assertEquals(2, screen.points.size());
    }

    @Test
    public void opensWithTheCameraPreviewRunning() {
        TakePhotoActivity screen = open();
        assertTrue(screen.isSurfaceCreated);
        // The camera wrapper keeps the android Camera in a field named device, read by reflection
        // so its shadow can say whether the preview started.
        android.hardware.Camera device = ReflectionHelpers.getField(screen.camera, "device");
        assertTrue(shadowOf(device).isPreviewing());
    }

    @Test
    public void showsTheTipWithoutThePermissions() {
        // An app without the camera permission.
        PackageInfo info = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
        // Blanking the CAMERA entry makes the app look as if it never asked for the permission, so
        // start must launch nothing and show the tip toast. The manifest must list CAMERA, or
        // indexOf returns -1 and this assignment throws.
        info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.CAMERA)] = "";
        new MLProductCyleVioCapture(new ProductSearchConfig.Builder().setFragment(fragment).build()).start(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.ml_pvs_permission_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takesAPhotoAndMarksTheObjectsOnIt() {
        TakePhotoActivity screen = open();
        takePhoto(screen);
        assertTwoDots(screen);
    }

    @Test
    public void picksAnImageFromTheAlbumAndMarksTheObjectsOnIt() throws Exception {
        TakePhotoActivity screen = open();
        screen.findViewById(R.id.ml_pvs_img_bt_album).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real JPEG in the cache dir, so the screen decodes the picked image from a file Uri as
        // it would an album photo.
        File photo = new File(screen.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            CaptureScreen.shelf(640, 940).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Answers the pick request the way the gallery would, with RESULT_OK and the file Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertTwoDots(screen);
    }

    @Test
    public void theLoadingOverlayPassesTouchesAndBackToTheScreen() {
        TakePhotoActivity screen = open();
        takePhoto(screen);
        // clickTime is zeroed before the dot click, and likewise before the close click below, so
        // that click is not held back by the screen's click timing.
        screen.clickTime = 0;
        // Another object's dot: searching it shows the loading overlay.
        View otherDot = screen.imageView.dotViews.get(screen.points.get(1 - screen.dotIdx));
        otherDot.performClick();
        // Robolectric only records started activities, so the overlay is built by hand from the
        // recorded intent.
        Intent overlayIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadingDialogActivity.class.getName(), overlayIntent.getComponent().getClassName());
        ActivityController<LoadingDialogActivity> overlay = Robolectric.buildActivity(LoadingDialogActivity.class, overlayIntent).setup();
        // A touch on the overlay must leave the capture screen open. Back on the overlay must hide
        // the product layout and still keep the screen open.
        overlay.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(screen.isFinishing());
        overlay.get().onBackPressed();
        assertEquals(View.GONE, screen.productLayout.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void showsTheNetworkBarOfflineAndDetectsAgainOnReconnect() {
        TakePhotoActivity screen = open();
        takePhoto(screen);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(ConnectivityManager.class);
        // A null active network reads as offline; the broadcast makes the screen's receiver check
        // again, and the network bar must show.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, screen.networkRl.getVisibility());
        // Dismissed by hand so the reconnect below starts with no dialog showing.
        screen.loadingDialog.dismissAllowingStateLoss();
        idle();
        // Kept to prove that reconnecting builds a new points list, meaning detection runs again
        // instead of reusing the old marks.
        Object before = screen.points;
        // A connected Wi-Fi network as the active one must hide the bar again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, screen.networkRl.getVisibility());
        assertNotSame(before, screen.points);
        assertTwoDots(screen);
    }

    @Test
    public void backLeavesThePhotoThenTheScreenAndCloseLeavesAtOnce() {
        TakePhotoActivity screen = open();
        takePhoto(screen);
        // The first back press only leaves the photo and hides the product layout; the second
        // finishes the screen.
        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, screen.productLayout.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        TakePhotoActivity other = open();
        other.clickTime = 0;
        // The close button finishes at once, without the two-step back.
        other.findViewById(R.id.ml_pvs_img_close).performClick();
        assertTrue(other.isFinishing());
    }
}
