/*
 * Runs a camera screen where the user either captures the live preview or picks a gallery image,
 * finds objects in it on the device, and sends one object's region to a cloud product search whose
 * results fill a bottom sheet. onCreate looks up a named config in a shared registry, builds both
 * analyzers and a camera sized by total device memory, and measures the usable screen; initView
 * then wires the listeners and registers a connectivity receiver. Both input paths scale the image
 * to screen width and go through displayInputImage, which calls detectProducts unless the offline
 * bar is showing; detectProducts filters and ranks objects and calls searchRegion, whose
 * asynchronous result returns through DetectHostAdapter to showResultOnUI. Results that arrive
 * while the activity is paused are held in pendingResults and replayed by onResume.
 */
package com.huawei.hms.mlplugin.productvisionsearch.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.cylevio.ConfigRegistry;
import app.cylevio.DensityUtils;
import app.cylevio.ImageUtils;
import app.cylevio.LoadingDialogManager;
import app.cylevio.NoOpTouchListener;
import app.cylevio.AreaComparator;
import app.cylevio.SafeLog;
import app.cylevio.ScoreComparator;
import app.cylevio.SearchException;
import app.cylevio.TakePhotoTouchListener;

import com.huawei.hms.mlplugin.productvisionsearch.ActivityWrapper;
import com.huawei.hms.mlplugin.productvisionsearch.CloudDetectCallback;
import com.huawei.hms.mlplugin.productvisionsearch.CustomerSheetDialogFragment;
import com.huawei.hms.mlplugin.productvisionsearch.MLProductCyleVioCapture;
import com.huawei.hms.mlplugin.productvisionsearch.ProductSearchConfig;
import com.huawei.hms.mlplugin.productvisionsearch.R;
import com.huawei.hms.mlplugin.productvisionsearch.receiver.NetWorkReceiver;
import com.huawei.hms.mlplugin.productvisionsearch.view.CustomerImageView;
import com.huawei.hms.mlplugin.productvisionsearch.view.CustomerTextureView;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;

import camera.Camera;
import camera.CameraConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import vision.search.CyleVioFactory;

import detection.DetectedObject;
import detection.DetectorOptions;
import detection.ObjectDetectorAnalyzer;

public class TakePhotoActivity extends AppCompatActivity
        implements View.OnClickListener, TextureView.SurfaceTextureListener, NetWorkReceiver.NetworkChangeListener, Camera.CameraCallback {
    /**
     * Log tag that also serves as the bottom sheet's fragment tag and as the key under which the
     * loading animation is started and stopped.
     */
    private static final String PRODUCT_VISION_PLUGIN_IMAGE_TAG = "ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_TakePhotoActivity";

    private static final int BYTE_OF_KB = 1024;

    /**
     * Total RAM threshold in megabytes; devices below it get a 960x540 camera preview instead of
     * 1920x1080.
     */
    private static final int MEM_MIN_REQ = 1500;

    /**
     * Byte limit (150 KB) that the JPEG re-encoding loop in onActivityResult tries to meet.
     */
    private static final int MAX_IMG_SIZE = 150 * BYTE_OF_KB;

    private static final int REQUEST_CODE_PHOTO = 1000;

    /**
     * Set through setFinishing when a dot is tapped while offline; while true, showResultOnUI
     * skips handing results to the fragment.
     */
    public boolean finishing = false;

    public MLRemoteProductVisionSearchAnalyzer mAnalyzer;

    public ObjectDetectorAnalyzer mFrameAnalyzer;

    /**
     * True once detectProducts has run for the current image. A dot click clears it, which makes
     * searchRegion start the full loading overlay and makes the result path stop it again.
     */
    public boolean detected;

    /**
     * The extra string under which the config was registered; onDestroy removes that registry
     * entry with it.
     */
    public Object configKey;

    public CustomerTextureView textureView;

    public CustomerImageView imageView;

    public RelativeLayout productLayout;

    public View scannerView;

    public CustomerSheetDialogFragment loadingDialog;

    public MLProductCyleVioCapture.AbstractProductFragment fragment;

    public CloudDetectCallback searchTask;

    public Bitmap inputImage;

    /**
     * Index into points of the object being searched, used to highlight its dot; set by the
     * nearest-dot pick or by a dot click.
     */
    public int dotIdx;

    public ImageButton photoBtn;

    public ImageButton albumBtn;

    /**
     * Detected objects after filtering, in the order passed to the image view for drawing dots.
     */
    public List<DetectedObject> points;

    /**
     * Reused for the scanner sweep; detectProducts empties it before adding new animations so they
     * do not pile up.
     */
    public AnimationSet animationSet;

    // Camera
    public Camera camera;

    public RelativeLayout networkRl;

    /**
     * Tracks whether the texture surface exists; resumeCamera opens the camera directly only when
     * it is true.
     */
    public boolean isSurfaceCreated = false;

    /**
     * Usable screen size in pixels with the navigation bar removed, or (0,0) if measuring failed;
     * it is the target size for scaling and cropping images.
     */
    public Point screenSize;

    /**
     * Timestamp shared by onClick and the dot listener, so a click in either place blocks the
     * other for one second.
     */
    public long clickTime = 0;

    public NetWorkReceiver netWorkReceiver;

    // State
    public boolean resuming = false;

    /**
     * Set when results arrive while the activity is not resumed; onResume then replays
     * pendingResults and clears it.
     */
    public boolean resumeTodoTag = false;

    public List pendingResults;

    // Invalid Intent
    public boolean invalidIntent = false;

    public long startTime = 0;

    /**
     * Handles taps on detection dots by starting a new search for the tapped object.
     */
    public CustomerImageView.OnDotClickListener dotClickListener = new CustomerImageView.OnDotClickListener() {
        @Override
        public boolean onDotClick(Bitmap image, List<DetectedObject> people, int position) {
            // While the network bar is shown, the tap only reports the error to the fragment.
            if (networkRl.getVisibility() == View.VISIBLE) {
                if (fragment != null) {
                    // Marks finishing so a later result is not handed to the fragment; the sheet's
                    // error view shows only when the fragment does not handle the error itself.
                    TakePhotoActivity.setFinishing(TakePhotoActivity.this, true);
                    loadingDialog.setErrorVisible(!fragment.handleError(new SearchException(getResources()
                            .getString(R.string.ml_pvs_net_disconnected))));
                }
                return false;
            }
            // Ignore clicks that follow the previous one within a second.
            if (System.currentTimeMillis() - clickTime < 1000L) {
                SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_TakePhotoActivity", "Unable Click Too Quickly");
                return false;
            }
            clickTime = System.currentTimeMillis();
            loadingDialog.windowFlagsChanged = false;
            // Closes the current result sheet before the new search. detected is cleared so that
            // searchRegion shows the full loading overlay for this manual pick.
            loadingDialog.dismissAllowingStateLoss();
            TakePhotoActivity.setDetected(TakePhotoActivity.this, false);
            // Keeps the highlighted dot in step with the object being searched.
            dotIdx = position;
            searchRegion(people.get(position));
            return true;
        }
    };

    /**
     * Each failure path sets invalidIntent and finishes before any view or receiver exists, which
     * is why onDestroy checks that flag first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int minMemReq = MEM_MIN_REQ;
        ImageUtils.setFullScreen(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.ml_pvs_activity_take_photo);
        Intent intent = getIntent();
        if (intent == null) {
            SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Intent Is Null !!!");
            invalidIntent = true;
            finish();
            return;
        }
        String configName;
        try {
            configName = getIntent().getStringExtra("mlkit.productvisionsearch.config");
            configKey = configName;
        } catch (Exception e) {
            SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "The Extra Is Illegal");
            invalidIntent = true;
            finish();
            return;
        }
        ConfigRegistry registry = ConfigRegistry.Holder.INSTANCE;
        ProductSearchConfig config;
        // The extra names the config that the caller put in the shared registry; an unknown name
        // leaves config null and ends the activity below.
        if (registry.configMap.containsKey(configName)) {
            config = registry.configMap.get(configName);
        } else {
            config = null;
        }

        MLRemoteProductVisionSearchAnalyzerSetting setting;
        if (config == null) {
            SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Config Setting is Null,Please Check Your Params");
            invalidIntent = true;
            finish();
            return;
        }
        // region 1001 is not passed on to the analyzer setting
        if (config.getRegion() == 1001) {
            setting = new MLRemoteProductVisionSearchAnalyzerSetting.Factory()
                    .setBorderExtract(false)
                    .setLargestNumOfReturns(config.getMaxResults())
                    .setProductSetId(config.getCategory())
                    .create();
        } else {
            setting = new MLRemoteProductVisionSearchAnalyzerSetting.Factory()
                    .setBorderExtract(false)
                    .setLargestNumOfReturns(config.getMaxResults())
                    .setProductSetId(config.getCategory())
                    .setRegion(config.getRegion())
                    .create();
        }
        mAnalyzer = CyleVioFactory.createDefault().createProductAnalyzer(setting);
        // Mode 0 with multiple objects and classification; detectProducts calls this detector
        // synchronously on the shown image.
        DetectorOptions options = new DetectorOptions.Builder().setMode(0).
                enableMultipleObjects().enableClassification().build();
        mFrameAnalyzer = CyleVioFactory.createDefault().createObjectDetector(options);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Converts bytes to megabytes. For example, a 3 GB device gives 3072, which is not below
        // 1500, so it gets the 1920x1080 preview.
        long totalMemSize = memoryInfo.totalMem / BYTE_OF_KB / BYTE_OF_KB;
        if (totalMemSize < minMemReq) {
            CameraConfig
                cameraConfig =
                new CameraConfig.CameraConfigBuilder().setPreviewSize(new Point(960, 540)).setAutoFocus(false).setRotation(
                    ImageUtils.isTablet(this) ? 0 : 90).build();
            camera = new Camera(getApplicationContext(), cameraConfig);
        } else {
            CameraConfig
                cameraConfig =
                new CameraConfig.CameraConfigBuilder().setPreviewSize(new Point(1920, 1080)).setAutoFocus(false).setRotation(
                    ImageUtils.isTablet(this) ? 0 : 90).build();
            camera = new Camera(getApplicationContext(), cameraConfig);
        }
        // screen size without the navigation bar
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size;
        try {
            Point realSize = new Point();
            // Reads the full physical display size by reflection; any of the three reflection
            // failures below leaves the screen size at (0,0).
            Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, realSize);
            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            int screenWidth;
            // Landscape takes the real width minus the status bar height and the metrics height.
            // Portrait takes the metrics width and the real height; for example, a real height of
            // 2340 minus a 126 px navigation bar gives 2214.
            if (isLandscape) {
                screenWidth = realSize.x - statusBarHeight;
            } else {
                screenWidth = displayMetrics.widthPixels;
            }
            int screenHeight;
            if (isLandscape) {
                screenHeight = displayMetrics.heightPixels;
            } else {
                screenHeight = realSize.y;
            }
            if (DensityUtils.hasNavigationBar(this)) {
                // Reads the system dimension resource for the navigation bar; if it is missing the
                // height counts as 0 and nothing is subtracted.
                int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                int navigationBarHeight;
                if (resourceId > 0) {
                    navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
                } else {
                    navigationBarHeight = 0;
                }
                if (isLandscape) {
                    screenWidth -= navigationBarHeight;
                } else {
                    screenHeight -= navigationBarHeight;
                }
            }
            size = new Point(screenWidth, screenHeight);
        } catch (IllegalAccessException e) {
            SafeLog.error("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_ScreenUtil", "Get ScreenSize Fail");
            size = new Point(0, 0);
        } catch (InvocationTargetException e) {
            SafeLog.error("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_ScreenUtil", "Get ScreenSize Failed");
            size = new Point(0, 0);
        } catch (NoSuchMethodException e) {
            SafeLog.error("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_ScreenUtil", "Get ScreenSize Fail");
            size = new Point(0, 0);
        }
        screenSize = size;
        // Must exist before initView, which registers it.
        netWorkReceiver = new NetWorkReceiver(this);
        fragment = config.getFragment();
        //init view
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is accepted.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode != RESULT_CANCELED) {
            if (data == null) {
                SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onActivityResult Is Null");
                return;
            }
            Uri imageUri = data.getData();
            String picPath = ImageUtils.getRealPath(this, imageUri);
            int degree = 0;
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(picPath);
            } catch (IOException e) {
                SafeLog.debug("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_ImageUtil", "Cannot Read Exif" + e);
            }
            if (exifInterface != null) {
                // Only the 90, 180 and 270 orientations set a rotation; every other value,
                // including mirrored ones, leaves degree at 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != -1) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degree = 90;
                    } else {
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            degree = 180;
                        } else {
                            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                degree = 270;
                            }
                        }
                    }
                }
            }
            SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Image Degree : " + degree);
            String imgPath = ImageUtils.getRealPath(this, imageUri);
            Bitmap resultBitmap = null;
            float reqWidth = screenSize.x;
            float reqHeight = screenSize.y;
            // get image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            // The decoded pixels are not yet rotated, so for a quarter turn the target width and
            // height swap before the sample size is computed.
            if ((degree == 90) || (degree == 270)) {
                float tmp = reqWidth;
                reqWidth = reqHeight;
                reqHeight = tmp;
            }

            // calculate size
            int inSampleSize;
            // The sample size is the width ratio when the image is wider than the target, else the
            // height ratio for a tall image that exceeds the target height. For example, a 4000 px
            // wide image with a 1080 px target gives 4000/1080 = 3.7, which truncates to 3. Ratios
            // below 1 truncate to 0 and are raised to 1.
            if (actualWidth > reqWidth) {
                inSampleSize = (int) (actualWidth / reqWidth);
            } else if (actualWidth < actualHeight && actualHeight > reqHeight) {
                inSampleSize = (int) (actualHeight / reqHeight);
            } else {
                inSampleSize = (int) (actualWidth / reqWidth);
            }

            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            options.inSampleSize = inSampleSize;
            Bitmap image = BitmapFactory.decodeFile(imgPath, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first encode uses quality 50. Only if that exceeds MAX_IMG_SIZE does the loop
            // re-encode at 90, 80 and so on down to 10, stopping at the first result within the
            // limit or after the pass at 10.
            int quality = 90, step = 10;
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            int length = baos.size();
            while (length > MAX_IMG_SIZE && quality > 0) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                length = baos.size();
                quality -= step;
            }
            byte[] bytes = baos.toByteArray();
            if (bytes != null) {
                resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // Rotates about the centre with filtering, then recycles the unrotated bitmap.
            if (degree != 0 && resultBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree, (float) resultBitmap.getWidth() / 2, (float) resultBitmap.getHeight() / 2);
                Bitmap oldBitmap = resultBitmap;
                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
                oldBitmap.recycle();
            }
            // scaleToScreenWidth also assigns inputImage when it scales; the assignment here
            // covers the case where no scaling was needed.
            inputImage = scaleToScreenWidth(resultBitmap);
            displayInputImage();
        }
    }

    /**
     * With the result overlay open, Back returns to the live camera. It clears the image,
     * dismisses the sheet, detaches any pending search, restarts the preview and stops both the
     * scanner and the loading animations; otherwise the default Back applies.
     */
    @Override
    public void onBackPressed() {
        if (productLayout.getVisibility() == View.VISIBLE) {
            imageView.reset();
            productLayout.setVisibility(View.GONE);
            if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                loadingDialog.windowFlagsChanged = true;
                loadingDialog.dismissAllowingStateLoss();
            }
            if (searchTask != null) {
                // Detaches the pending cloud search from this screen and from the fragment.
                searchTask.listener = null;
                searchTask.fragment = null;
            }
            resumeCamera();
            hideLoading();
            LoadingDialogManager.Holder.INSTANCE.stopLoadingAnim(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within one second of the previous click, including a dot click, are ignored.
        if ((System.currentTimeMillis() - clickTime) < 1000L) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if (v.getId() == R.id.ml_pvs_img_bt_album) {
            // Album and capture do nothing while a captured image is already displayed.
            if (productLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        } else if (v.getId() == R.id.ml_pvs_img_bt_take_photo) {
            if (productLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            // Freezes the preview so the grabbed frame matches what the user saw.
            camera.freezePreview();
            Bitmap captured = textureView.getBitmap();
            int reqWidth = screenSize.x;
            int reqHeight = screenSize.y;
            int actualWidth = textureView.getWidth();
            int actualHeight = textureView.getHeight();
            // Stretches the frame to the view size, then crops a screen-sized area from the left
            // edge, or from the right edge in right-to-left locales. For example, with a 1200 px
            // wide view and a 1080 px screen, the right-to-left crop starts at x = 120.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(captured, actualWidth, actualHeight, false);
            Bitmap screenBitmap;
            int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            boolean isRtl = direction == View.LAYOUT_DIRECTION_RTL;
            if (isRtl) {
                screenBitmap = Bitmap.createBitmap(scaledBitmap, actualWidth - reqWidth, 0, reqWidth, reqHeight);
            } else {
                screenBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, reqWidth, reqHeight);
            }
            // Both intermediates are recycled because only the cropped copy is kept.
            captured.recycle();
            scaledBitmap.recycle();
            inputImage = scaleToScreenWidth(screenBitmap);
            displayInputImage();
        } else if (v.getId() == R.id.ml_pvs_img_back) {
            onBackPressed();
        } else if (v.getId() == R.id.ml_pvs_rl_net_error) {
            // Tapping the network error bar opens the system settings screen.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else if (v.getId() == R.id.ml_pvs_img_close) {
            finish();
        } else {
            SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Error Click");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After an early exit in onCreate there is no receiver to unregister and no views to
        // reset.
        if (invalidIntent) {
            return;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (mFrameAnalyzer != null) {
            try {
                mFrameAnalyzer.stop();
            } catch (IOException e) {
                SafeLog.error(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "IOException = " + e.getMessage());
            }
            mFrameAnalyzer = null;
        }
        if (scannerView != null) {
            scannerView.clearAnimation();
        }
        if (searchTask != null) {
            searchTask.listener = null;
            searchTask.fragment = null;
        }
        LoadingDialogManager.Holder.INSTANCE.stopLoadingAnim(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        imageView.reset();
        // Removes this screen's config entry from the shared registry.
        ConfigRegistry.Holder.INSTANCE.configMap.remove(configKey);
        unregisterReceiver(netWorkReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onPause");
        // While resuming is false, result updates are deferred instead of touching the UI.
        resuming = false;
        if (camera != null) {
            camera.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onResume");
        resuming = true;
        // Pending results are replayed first; the camera restarts only when no captured image is
        // displayed.
        if (resumeTodoTag) {
            showResultOnUI(pendingResults);
            resumeTodoTag = false;
        }
        if (productLayout.getVisibility() != View.VISIBLE) {
            resumeCamera();
        }
    }

    @Override
    public void onPreviewSizeChanged(Point previewSize) {
        // Sizes the texture view from the preview size the camera reports and from the measured
        // screen.
        textureView.setCameraSize(previewSize, screenSize.x, screenSize.y);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onSurfaceTextureAvailable");
        // Opens the camera once the surface exists; this is the path resumeCamera waits on when
        // the surface was not ready.
        isSurfaceCreated = true;
        openCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onSurfaceTextureDestroyed");
        // Cleared so the next resumeCamera waits for a new surface instead of opening the camera
        // on a missing one.
        isSurfaceCreated = false;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onNetworkConnected() {
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Net connected");
        networkRl.setVisibility(View.GONE);
        // An image shown while offline never ran detection, so detection runs now unless the
        // result sheet is already open.
        if (productLayout.getVisibility() == View.VISIBLE) {
            if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
                return;
            }
            detectProducts();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "Net Disconnect");
        networkRl.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.ml_pvs_tv_net_tips);
        titleTv.setText(getResources().getString(R.string.ml_pvs_net_disconnected));
    }

    /**
     * Binds the views and listeners. The bottom sheet hosts the caller's fragment, the texture
     * view gets the capture touch handler, and the product overlay swallows touches. The
     * connectivity receiver registered here is unregistered in onDestroy.
     */
    private void initView() {
        photoBtn = (ImageButton) findViewById(R.id.ml_pvs_img_bt_take_photo);
        albumBtn = (ImageButton) findViewById(R.id.ml_pvs_img_bt_album);
        textureView = (CustomerTextureView) findViewById(R.id.ml_pvs_texture_view);
        imageView = (CustomerImageView) findViewById(R.id.ml_pvs_img_product);
        productLayout = (RelativeLayout) findViewById(R.id.mv_pvs_rl_product);
        scannerView = findViewById(R.id.ml_pvs_scanner);
        networkRl = (RelativeLayout) findViewById(R.id.ml_pvs_rl_net_error);
        loadingDialog = new CustomerSheetDialogFragment(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        loadingDialog.contentFragment = fragment;
        animationSet = new AnimationSet(true);
        photoBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        networkRl.setOnClickListener(this);
        findViewById(R.id.ml_pvs_img_back).setOnClickListener(this);
        findViewById(R.id.ml_pvs_img_close).setOnClickListener(this);
        camera.setCallback(this);
        textureView.setOnTouchListener(new TakePhotoTouchListener(this));
        imageView.setOnDotClickListener(dotClickListener);
        productLayout.setOnTouchListener(new NoOpTouchListener());
        loadingDialog.listener = new ActivityWrapper(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, filter);
    }

    /**
     * Opens the camera immediately if the surface exists; otherwise it sets this activity as the
     * surface listener so onSurfaceTextureAvailable opens it later.
     */
    public final void resumeCamera() {
        if (camera != null) {
            if (isSurfaceCreated) {
                openCamera();
            } else {
                textureView.setSurfaceTextureListener(this);
            }
        }
    }

    public final void openCamera() {
        try {
            // If attaching the preview fails, the preview is not started and the method returns
            // without reporting the failure.
            camera.setPreview(textureView);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
        camera.setAutoFocusInterval(1000);
    }

    /**
     * Starts the scanner sweep, runs on-device detection on inputImage, drops some object types
     * and overlapping duplicates, keeps at most three objects, then searches the one nearest the
     * picked dot, or reports an empty result when nothing remains. inputImage must already be set
     * and the screen size measured.
     */
    public final void detectProducts() {
        animationSet.getAnimations().clear();
        // This is the same top margin displayInputImage uses to centre the image vertically, so
        // the sweep starts at the image's top edge minus 60 dp and ends at its bottom edge minus
        // 60 dp.
        int statusBarHeight = (screenSize.y - inputImage.getHeight()) / 2;
        TranslateAnimation inAnimation = new TranslateAnimation(
                0f, 0f, statusBarHeight - DensityUtils.dp2px(60f),
                inputImage.getHeight() + statusBarHeight - DensityUtils.dp2px(60f));
        // The duration scales with image height, so a screen-tall image takes 5000 ms, with a
        // floor of 3000 ms. For example, a 1080 px image on a 2214 px screen gives 2439, which is
        // raised to 3000.
        int animationDuration = inputImage.getHeight() * 5000 / screenSize.y;
        if (animationDuration < 3000) {
            animationDuration = 3000;
        }
        inAnimation.setDuration(animationDuration);
        inAnimation.setRepeatMode(Animation.RESTART);
        inAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(alphaAnimation);
        scannerView.setVisibility(View.VISIBLE);
        scannerView.startAnimation(animationSet);
        MLFrame frame = MLFrame.fromBitmap(inputImage);

        SparseArray<DetectedObject> objArr = mFrameAnalyzer.analyseFrame(frame);
        points = new ArrayList<>();
        for (int idx = 0; idx < objArr.size(); ++idx) {
            points.add(objArr.get(idx));
        }
        List<DetectedObject> candidates = points;
        List<DetectedObject> topObjects = new ArrayList<>();
        // skip objects of type 5 or 6
        Iterator<DetectedObject> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            DetectedObject obj = iterator.next();
            // Objects of any other type are kept.
            if (obj.getType() != 5 && obj.getType() != 6) {
                continue;
            }
            iterator.remove();
        }
        // drop the smaller of two objects whose overlap is more than half of its area
        List<DetectedObject> overlapped = new ArrayList<>();
        int count = candidates.size();
        // Each pair is compared, and the smaller box by area is marked when the intersection
        // exceeds half of that box's area; with equal areas, the first of the pair is marked. For
        // example, a 40x40 box inside a 100x100 box overlaps by 1600, which is more than 800, so
        // the 40x40 box is dropped. An object marked more than once is still removed by removeAll.
        for (int first = 0; first < count; first++) {
            for (int second = first + 1; second < count; second++) {
                DetectedObject smaller = candidates.get(first);
                DetectedObject other = candidates.get(second);
                Rect firstRect = smaller.getBounds();
                Rect secondRect = other.getBounds();
                if (ImageUtils.getArea(firstRect) > ImageUtils.getArea(secondRect)) {
                    smaller = other;
                }
                Rect intersection = new Rect();
                if (!intersection.setIntersect(firstRect, secondRect)
                        || ImageUtils.getArea(intersection) <= ImageUtils.getArea(smaller.getBounds()) / 2) {
                    smaller = null;
                }
                if (smaller != null) {
                    overlapped.add(smaller);
                }
            }
        }
        if (overlapped.size() > 0) {
            candidates.removeAll(overlapped);
        }
        // keep at most three objects
        if (candidates.size() > 3) {
            // The two objects first in ScoreComparator order are kept, then the remainder is
            // sorted by AreaComparator and its first object is added. Sorting the sublist reorders
            // the underlying candidates list.
            Collections.sort(candidates, new ScoreComparator());
            if (candidates.size() > 3) {
                topObjects.addAll(candidates.subList(0, 2));
                List<DetectedObject> rest = candidates.subList(2, candidates.size());
                Collections.sort(rest, new AreaComparator());
                topObjects.add(rest.get(0));
            } else {
                topObjects.addAll(candidates);
            }
            candidates = topObjects;
        }
        points = candidates;

        SafeLog.info(PRODUCT_VISION_PLUGIN_IMAGE_TAG, "OM Detect Size = " + objArr.size());
        // Set before searchRegion so the scanner sweep, not the full loading overlay, covers this
        // automatic search.
        detected = true;
        // The image view picks which detected object to search first; an empty list skips the
        // cloud search and shows empty results.
        dotIdx = imageView.findNearestDotIndex(inputImage, points);
        if (!points.isEmpty()) {
            searchRegion(points.get(dotIdx));
        } else {
            showResultOnUI(new ArrayList());
        }
    }

    /**
     * Crops the object's bounds from inputImage and starts an asynchronous cloud search on it,
     * replacing any earlier task. Without a prior detection pass, a loading overlay activity is
     * shown that forwards touches and Back to this screen.
     */
    public final void searchRegion(DetectedObject obj) {
        if (!detected) {
            // Touches and Back on the overlay reach this screen.
            LoadingDialogManager.Holder.INSTANCE.startLoadingAnim(this, PRODUCT_VISION_PLUGIN_IMAGE_TAG, new LoadingDialogActivity.TouchListener() {
                @Override
                public void onScreenTouched(MotionEvent event) {
                    dispatchTouchEvent(event);
                }
            }, new LoadingDialogActivity.BackPressListener() {
                @Override
                public void onBackPressed() {
                    TakePhotoActivity.this.onBackPressed();
                }
            });
        }
        Rect rect = obj.getBounds();
        // Left and top are clamped to 0, while width and height come from the unclamped box and
        // are cut back at the image's right and bottom edges. For example, left 900 and width 300
        // on a 1080 px image gives a width of 180.
        int left = Math.max(rect.left, 0);
        int top = Math.max(rect.top, 0);
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        Bitmap region = Bitmap.createBitmap(inputImage, left, top,
                left + width > inputImage.getWidth() ? inputImage.getWidth() - left : width,
                top + height > inputImage.getHeight() ? inputImage.getHeight() - top : height);
        // The search recycles its region, which must not be the shown image itself.
        if (region == inputImage) {
            region = inputImage.copy(inputImage.getConfig(), false);
        }
        MLFrame frame = new MLFrame.Creator().setBitmap(region).create();
        // The previous task is detached first, so only the newest search can update this screen.
        if (searchTask != null) {
            searchTask.listener = null;
            searchTask.fragment = null;
        }
        searchTask = new CloudDetectCallback();
        searchTask.fragment = fragment;
        // The adapter sends the task's result to showResultOnUI.
        searchTask.listener = new DetectHostAdapter(this);
        searchTask.detectAsync(mAnalyzer, frame);
    }

    /**
     * Stops the manual-search loading overlay. If the activity is paused, it stores the results
     * for onResume; otherwise it stops the scanner, opens the result sheet and passes the results,
     * or an empty list, to the fragment unless finishing is set.
     */
    public final void showResultOnUI(List results) {
        if (!detected) {
            LoadingDialogManager.Holder.INSTANCE.stopLoadingAnim(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        }
        if (!resuming) {
            resumeTodoTag = true;
            pendingResults = results;
            return;
        }
        hideLoading();
        showResultPanel();
        if (!finishing) {
            fragment.onResult(results != null ? results : new ArrayList());
        }
    }

    /**
     * Draws the dots when detection ran, then opens the sheet half expanded if it is not already
     * showing. While paused it only sets resumeTodoTag and does not store any results.
     */
    public final void showResultPanel() {
        if (detected) {
            imageView.showDots(points, inputImage, dotIdx);
        }
        if (!resuming) {
            this.resumeTodoTag = true;
            if (!detected) {
                LoadingDialogManager.Holder.INSTANCE.stopLoadingAnim(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
            }
            return;
        }
        if (loadingDialog.getDialog() == null || !loadingDialog.getDialog().isShowing()) {
            loadingDialog.state = BottomSheetBehavior.STATE_HALF_EXPANDED;
            loadingDialog.showNow(getSupportFragmentManager(), PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        }
        if (!detected) {
            LoadingDialogManager.Holder.INSTANCE.stopLoadingAnim(PRODUCT_VISION_PLUGIN_IMAGE_TAG);
        }
    }

    /**
     * Scales the bitmap to the screen width while keeping its aspect ratio, and recycles the
     * argument when it scales. For example, a 540x960 image on a 1080 px wide screen becomes
     * 1080x1920. An image already at screen width is returned unchanged and is not recycled.
     */
    public final Bitmap scaleToScreenWidth(Bitmap image) {
        final float reqWidth = screenSize.x;
        if (Math.abs(image.getWidth() - reqWidth) > 1e-7) {
            int newHeight = (int) (reqWidth / image.getWidth() * image.getHeight());
            inputImage = Bitmap.createScaledBitmap(image, (int) reqWidth, newHeight, false);
            Bitmap oldImage = image;
            oldImage.recycle();
            image = inputImage;
        }
        return image;
    }

    /**
     * Centres inputImage vertically, shows the product overlay, and runs detection only while
     * online; onNetworkConnected runs it later otherwise.
     */
    public final void displayInputImage() {
        imageView.reset();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.topMargin = (screenSize.y - inputImage.getHeight()) / 2;
        imageView.setLayoutParams(params);
        imageView.showImage(inputImage);
        productLayout.setVisibility(View.VISIBLE);
        if (networkRl.getVisibility() == View.VISIBLE) {
            return;
        }
        detectProducts();
    }

    public final void hideLoading() {
        scannerView.clearAnimation();
        scannerView.setVisibility(View.GONE);
    }

    public static void hideLoadingOf(TakePhotoActivity activity) {
        activity.hideLoading();
    }

    /**
     * Static helpers that let other classes change or read this activity's state; the setters
     * return the value they stored.
     */
    public static boolean setFinishing(TakePhotoActivity activity, boolean finishing) {
        activity.finishing = finishing;
        return finishing;
    }

    public static RelativeLayout getProductLayout(TakePhotoActivity activity) {
        return activity.productLayout;
    }

    public static boolean setDetected(TakePhotoActivity activity, boolean detected) {
        activity.detected = detected;
        return detected;
    }

    /**
     * Shows the search results, the fragment's processed items, on its activity.
     */
    public static class DetectHostAdapter implements CloudDetectCallback.DetectHost {
        /**
         * The activity whose showResultOnUI receives each search result.
         */
        public final TakePhotoActivity activity;

        public DetectHostAdapter(TakePhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void displayResult(List results) {
            // A null result list becomes an empty one before it reaches the activity.
            activity.showResultOnUI(results != null ? results : new ArrayList());
        }
    }
}
