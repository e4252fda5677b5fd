/*
 * Runs a cloud product search in a background task and routes the outcome back into
 * TakePhotoActivity. detectAsync analyses the frame, hands the products to the fragment's process
 * method and recycles the frame's bitmap, with this object registered as both the success and the
 * failure listener. Both callbacks reach the activity through listener, which must be a
 * TakePhotoActivity.DetectHostAdapter. They set its finishing flag, hide the loading view and stop
 * if the activity is destroyed. They touch the result panel only while the product layout is not
 * GONE. A null listener means the detection was cancelled, and the outcome is only logged.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import android.view.View;

import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.Tasks;

import app.cylevio.SafeLog;

/**
 * DetectorOnLine help load task and get result
 *
 */
public class CloudDetectCallback implements SuccessListener, FailureListener {

    /**
     * Setting this to null marks the detection as cancelled.
     */
    public DetectHost listener;
    /**
     * When null, the task returns an empty list without calling the analyzer.
     */
    public MLProductCyleVioCapture.AbstractProductFragment fragment;

    @Override
    public void onFailure(Exception error) {
        SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_DetectorOnLine", "OM Cloud Detect Error:" + error.toString());
        if (listener != null) {
            TakePhotoActivity activity = ((TakePhotoActivity.DetectHostAdapter) listener).activity;
            // The flag is set before the destroyed check, so it is updated even for an activity
            // that is already gone.
            TakePhotoActivity.setFinishing(activity, true);
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_TakePhotoActivity", "OM Cloud Detect Error:" + error.toString());
            TakePhotoActivity.hideLoadingOf(activity);
            // A destroyed activity gets no panel or dialog updates, but loading has already been
            // hidden.
            if (activity.isDestroyed()) return;
            if (TakePhotoActivity.getProductLayout(activity).getVisibility() != View.GONE) {
                activity.showResultPanel();
                if (activity.fragment != null) {
                    if (activity.loadingDialog != null) {
                        // The error layout is shown only when handleError returns false, meaning
                        // the fragment did not handle the error itself.
                        activity.loadingDialog.setErrorVisible(!activity.fragment.handleError(error));
                    }
                }
            }
        } else {
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_DetectorOnLine", "OM Cloud Detect Cancel onFailure");
        }
    }


    @Override
    public void onSuccess(Object taskResult) {
        // This is the list returned by the callable below: the fragment's processed items, empty
        // when no fragment is set.
        List products = (List) taskResult;
        if (listener != null) {
            TakePhotoActivity activity = ((TakePhotoActivity.DetectHostAdapter) listener).activity;
            TakePhotoActivity.setFinishing(activity, false);
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_TakePhotoActivity", "OM Cloud Detect Result:" + products);
            TakePhotoActivity.hideLoadingOf(activity);
            if (activity.isDestroyed()) return;
            if (TakePhotoActivity.getProductLayout(activity).getVisibility() != View.GONE) {
                if (activity.loadingDialog != null) {
                    // Clears an error layout left over from an earlier failed detection before the
                    // new results are shown.
                    activity.loadingDialog.setErrorVisible(false);
                }
                // The list is empty when no fragment was set.
                listener.displayResult(products);
            }
        } else {
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_DetectorOnLine", "OM Cloud Detect Cancel--success");
        }
    }


    /**
     * The frame belongs to the task once this is called. When a fragment is set, its bitmap is
     * recycled after analysis, whether analysis succeeds or throws.
     */
    public void detectAsync(final MLRemoteProductVisionSearchAnalyzer analyzer, final MLFrame frame) {
        Tasks.callInBackground(new Callable<List>() {
            @Override
            public List call() throws Exception {
                if (fragment == null) {
                    return new ArrayList<>();
                } else {
                    try {
                        // analyseFrame returns its list directly, so it blocks this background
                        // task until the cloud call finishes.
                        List<MLProductVisionSearch> productCyleVioList = analyzer.analyseFrame(frame);
                        return fragment.process(productCyleVioList);
                    } catch (Error error) {
                        // Fails the task, so the failure listener reports it on the main thread.
                        throw new Exception(error.toString());
                    } finally {
                        // Release the image held by the frame.
                        frame.getBitmap().recycle();
                    }
                }

            }
        }).addSuccessListener(this).addFailureListener(this);
    }

    // Receives the results of online detection.
    public interface DetectHost {
        /**
         * Called only after a successful detection that was not cancelled.
         */
        void displayResult(List results);
    }
}
