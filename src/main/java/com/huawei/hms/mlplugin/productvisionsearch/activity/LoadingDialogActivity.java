/*
 * Hosts a loading screen that registers itself with LoadingDialogManager under the non-empty "tag"
 * string extra, and finishes at once if that tag is missing. Once a touch listener is set, each
 * touch event gets its location rewritten to raw screen coordinates and is handed to the listener
 * before normal dispatch. A back press goes to the back-press listener when one is set, and to the
 * default handling otherwise. Opening and closing run with no transition animation.
 */
package com.huawei.hms.mlplugin.productvisionsearch.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.mlplugin.productvisionsearch.R;

import app.cylevio.ImageUtils;
import app.cylevio.LoadingDialogManager;
import app.cylevio.SafeLog;

/**
 * 弹框loading
 */
public class LoadingDialogActivity extends AppCompatActivity {
    /**
     * 触摸事件监听
     */
    public TouchListener touchListener;
    /**
     * When non-null, this replaces the default back handling entirely, so the activity does not
     * finish on back unless the listener does it.
     */
    public BackPressListener backPressListener;

    /**
     * 返回按钮监听
     */
    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * 触摸事件监听
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // This mutates the event itself, so the activity's own views also receive raw screen
            // coordinates through super.dispatchTouchEvent, not window-relative ones.
            event.setLocation(event.getRawX(), event.getRawY());
            // 将触摸事件转发给拍照页面
            touchListener.onScreenTouched(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish suppresses the closing animation; onCreate does the same
        // for the opening one.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (backPressListener != null) {
            backPressListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        ImageUtils.initWindow(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.ml_pvs_activity_dialog_loading);
        try {
            // The tag is read up to three times; a null intent, a null tag or an empty tag all
            // take the warn-and-finish branch.
            if (getIntent() != null
                && getIntent().getStringExtra("tag") != null
                && !getIntent().getStringExtra("tag").isEmpty()) {
                LoadingDialogManager.Holder.INSTANCE.attachActivity(this, getIntent().getStringExtra("tag"));
            } else {
                SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_LoadingDialogActivity",
                    "Loading's Tag Is Null, Loading Dialog Show Failed");
                finish();
            }
        } catch (RuntimeException e) {
            SafeLog.error("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_LoadingDialogActivity", "LoadingDialog get tag failed.");
            // Any RuntimeException from reading the intent or attaching is rethrown as a
            // NullPointerException that carries only the message, without the original exception
            // as its cause.
            throw new NullPointerException(e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Gets the touches on the overlay, in screen coordinates.
     */
    public interface TouchListener {
        void onScreenTouched(MotionEvent event);
    }

    /**
     * Gets Back pressed on the overlay.
     */
    public interface BackPressListener {
        void onBackPressed();
    }
}
