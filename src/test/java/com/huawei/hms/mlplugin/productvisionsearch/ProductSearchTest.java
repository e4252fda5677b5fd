/*
 * Runs the product search capture screen end to end against the LocalCloud server. The host starts
 * the plug-in, the shutter button takes a photo of the drawn shelf, and the ResultFragment passed
 * in collects result lists and errors. Tests cover the first search, the bottom sheet's states and
 * closing, a rejected token reaching the fragment and the error layout, and tapping the other
 * detected object. Searches finish off the main thread, so each wait keeps running the main looper
 * through idleUntil.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import static com.huawei.hms.mlplugin.productvisionsearch.CaptureScreen.idle;
import static com.huawei.hms.mlplugin.productvisionsearch.CaptureScreen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;

import cloud.LocalCloud;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
    private Activity host;
    /**
     * One fragment serves the whole test; the screen shows this same object, and its results and
     * errors lists are what the tests read.
     */
    private final ResultFragment fragment = new ResultFragment();

    @Before
    public void setUp() throws Exception {
        host = CaptureScreen.host();
    }

    /** Opens the screen, takes a photo of the shelf and waits for the search of the nearest object. */
    private TakePhotoActivity searched() throws Exception {
        TakePhotoActivity screen = CaptureScreen.open(host, fragment).get();
        screen.findViewById(R.id.ml_pvs_img_bt_take_photo).performClick();
        // Stops waiting on a result, an error sent to the fragment, or the dialog's error view, so
        // a failed search does not run on until the timeout.
        idleUntil(() -> !fragment.results.isEmpty() || !fragment.errors.isEmpty() || screen.loadingDialog.errorVisible);
        return screen;
    }

    @Test
    public void searchesTheNearestObjectAndShowsTheResultsInTheSheet() throws Exception {
        TakePhotoActivity screen = searched();
        assertEquals(1, fragment.results.size());
        // The first search yields one list of 20 names, headed by "Red product 1".
        assertEquals(20, fragment.results.get(0).size());
        assertEquals("Red product 1", fragment.results.get(0).get(0));
        assertTrue(screen.loadingDialog.getDialog().isShowing());
        assertSame(fragment, screen.loadingDialog.getChildFragmentManager().findFragmentById(R.id.dialog_fragment));
    }

    @Test
    public void theSheetFollowsItsStatesAndClosesWithTheResults() throws Exception {
        TakePhotoActivity screen = searched();
        // The sheet's behavior is set after the dialog shows, so the test waits for it before
        // driving its state.
        idleUntil(() -> screen.loadingDialog.behavior != null);
        screen.loadingDialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, screen.loadingDialog.state);
        // In the expanded state the divider shows the down icon.
        assertEquals(R.drawable.ml_pvs_icon_down,
                shadowOf(screen.loadingDialog.dividerLine.getBackground()).getCreatedFromResId());
        screen.loadingDialog.closeButton.performClick();
        idle();
        // Closing hides the product layout and removes the dialog fragment.
        assertEquals(View.GONE, screen.productLayout.getVisibility());
        assertFalse(screen.loadingDialog.isAdded());
    }

    @Test
    public void aCloudErrorShowsTheErrorLayoutUnlessTheFragmentHandlesIt() throws Exception {
        MLApplication.getInstance().setAccessToken("expired");
        TakePhotoActivity screen = searched();
        idleUntil(() -> screen.loadingDialog.errorLayout != null);
        // The expired token comes back as code 19; with the fragment not handling it, the dialog
        // shows its error layout and no results arrive.
        assertEquals(19, ((MLException) fragment.errors.get(0)).getErrCode());
        assertEquals(View.VISIBLE, screen.loadingDialog.errorLayout.getVisibility());
        assertTrue(fragment.results.isEmpty());

        // With handlesErrors set, the next failure reaches the fragment while the dialog's error
        // view stays hidden.
        fragment.handlesErrors = true;
        fragment.errors.clear();
        screen.onBackPressed();
        // clickTime is zeroed before a repeated click, as in the tapping test below, so the click
        // is acted on.
        screen.clickTime = 0;
        screen.findViewById(R.id.ml_pvs_img_bt_take_photo).performClick();
        idleUntil(() -> !fragment.errors.isEmpty());
        assertFalse(screen.loadingDialog.errorVisible);
    }

    @Test
    public void tappingAnotherObjectSearchesIt() throws Exception {
        TakePhotoActivity screen = searched();
        screen.clickTime = 0;
        // 1 - dotIdx picks the point other than the one at the current index, taking that index to
        // be 0 or 1, and its dot view is clicked; the second result list must then start with
        // "Blue product 1".
        screen.imageView.dotViews.get(screen.points.get(1 - screen.dotIdx)).performClick();
        idleUntil(() -> fragment.results.size() == 2);
        assertEquals("Blue product 1", fragment.results.get(1).get(0));
    }
}
