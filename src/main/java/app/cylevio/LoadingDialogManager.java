/*
 * Tracks loading dialogs by tag in two steps. startLoadingAnim marks the tag as shown, stores its
 * two listeners and launches LoadingDialogActivity with the tag as an extra. attachActivity then
 * links a launched activity to its tag and hands it the stored listeners. stopLoadingAnim marks a
 * tag as not shown and finishes its activity, or every attached activity for an empty tag. All
 * four maps are keyed by tag and shared through the Holder instance.
 */
package app.cylevio;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.mlplugin.productvisionsearch.activity.LoadingDialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows and dismisses loading dialog activities by tag.
 *
 */
public class LoadingDialogManager {

    public Map<String, AppCompatActivity> activities = new HashMap<>();

    public Map<String, Boolean> shown = new HashMap<>();

    public Map<String, LoadingDialogActivity.TouchListener> showListeners = new HashMap<>();

    public Map<String, LoadingDialogActivity.BackPressListener> dismissListeners = new HashMap<>();

    public void startLoadingAnim(Context context, @NonNull String tag,
                     LoadingDialogActivity.TouchListener listener,
                     LoadingDialogActivity.BackPressListener backPressListener) {
        // Tag is declared non-null, so a null tag throws NullPointerException here rather than
        // being logged.
        if (tag.isEmpty()) {
            SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_LoadingDialog", "Loading's Tag Is Null, Loading Dialog Show Failed");
            return;
        }
        // Only a tag with an attached activity counts as a duplicate; a tag that was started but
        // not yet attached starts again and has its listeners replaced.
        if (activities.containsKey(tag)) {
            SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_LoadingDialog", "Already Have The Same Tag");
            return;
        }
        shown.put(tag, true);
        showListeners.put(tag, listener);
        dismissListeners.put(tag,backPressListener);
        Intent intent = new Intent(context, LoadingDialogActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    public void attachActivity(AppCompatActivity activity, String tag) {
        // An activity whose tag was never started is left running, and this is only logged.
        if (shown.isEmpty() || shown.get(tag) == null) {
            SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_LoadingDialog", "Activity Add Failed");
            return;
        }
        // An activity that arrives after its tag was stopped, or for a tag that already has one,
        // is finished at once. So a stop that comes before attach still closes the dialog when it
        // appears.
        if (!shown.get(tag) || activities.containsKey(tag)) {
            activity.finish();
        } else {
            // An activity of any other type is neither stored nor finished.
            if (activity instanceof LoadingDialogActivity) {
                activities.put(tag, activity);
                LoadingDialogActivity loadingDialogActivity = (LoadingDialogActivity) activity;
                loadingDialogActivity.setTouchListener(showListeners.get(tag));
                loadingDialogActivity.setBackPressListener(dismissListeners.get(tag));
            }
        }
    }

    public void stopLoadingAnim(@NonNull String tag) {
        // Setting false before anything else lets attachActivity finish an activity that has not
        // attached yet.
        shown.put(tag, false);
        // An empty tag finishes and forgets every attached activity and all listeners; the shown
        // entries of other tags are left as they are.
        if (tag == null || tag.isEmpty()) {
            for (Map.Entry<String, AppCompatActivity> entry : activities.entrySet()) {
                entry.getValue().finish();
            }
            activities.clear();
            showListeners.clear();
            dismissListeners.clear();
        } else {
            // If the tag never attached an activity there is nothing to finish, and its stored
            // listeners stay in place.
            if (activities.get(tag) == null) {
                return;
            }
            activities.get(tag).finish();
            activities.remove(tag);
            showListeners.remove(tag);
            dismissListeners.remove(tag);
        }
    }

    public static class Holder {
        public static LoadingDialogManager INSTANCE = new LoadingDialogManager();
    }
}
