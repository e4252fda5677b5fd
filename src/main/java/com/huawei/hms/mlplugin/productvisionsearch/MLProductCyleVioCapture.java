package com.huawei.hms.mlplugin.productvisionsearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;

import java.security.SecureRandom;
import java.util.List;

import app.cylevio.ConfigRegistry;
import app.cylevio.SafeLog;

/**
 * Product vision search capture.
 */
public final class MLProductCyleVioCapture {
    /**
     * The config reaches TakePhotoActivity only through ConfigRegistry, under the key generated in
     * start(). It is never put into the Intent.
     */
    public ProductSearchConfig config;

    public MLProductCyleVioCapture(ProductSearchConfig config) {
        this.config = config;
    }

    /**
     * Load the image detection process
     *
     * @param activity the activity that starts the detection
     */
    public void start(Activity activity) {
        // The null checks throw before anything is registered or launched.
        if (activity == null) {
            throw new IllegalArgumentException("activity can't be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        // The results are shown in this fragment, so there is nothing to start without it.
        if (config.getFragment() == null) {
            throw new IllegalArgumentException("fragment can't be null");
        }
        String[] permissions = {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET
        };
        boolean hasPermission = true;
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        // The loop stops at the first denied permission. One denial is enough to show the tip and
        // return without registering the config.
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                break;
            }
        }
        if (!hasPermission) {
            Toast.makeText(
                    activity,
                    R.string.ml_pvs_permission_tip,
                    Toast.LENGTH_LONG
            ).show();
            return;
        }
        SecureRandom random = new SecureRandom();
        // The key combines uptime and a random double, for example "T123456-R0.4217...". Two
        // starts in the same millisecond still get different keys.
        String configKey = new StringBuffer()
                .append("T").append(SystemClock.elapsedRealtime())
                .append("-")
                .append("R").append(random.nextDouble())
                .toString();
        // Registration must come before startActivity so the key resolves when TakePhotoActivity
        // reads the extra.
        ConfigRegistry.Holder.INSTANCE.register(configKey, config);
        // Start detecting.
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra("mlkit.productvisionsearch.config", configKey);
        activity.startActivity(intent);
        SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_MLProductCyleVioCapture", "configKey = " + configKey);
    }

    /**
     * Supplies the result UI. CloudDetectCallback calls process inside its Tasks.runAsync
     * callable, and handleError from onFailure.
     */
    public abstract static class AbstractProductFragment<T> extends Fragment {
        /**
         * Converts the products returned by the analyzer into the items to display.
         */
        public abstract List<T> process(List<MLProductVisionSearch> products) throws Exception;

        /**
         * Handles a detection error.
         *
         * @return true if the error was handled, so the error layout stays hidden
         */
        public abstract boolean handleError(Exception error);

        /**
         * Receives the processed results.
         */
        public abstract void onResult(List<T> results);
    }
}
