/*
 * Sizes a TextureView so the camera preview keeps the camera's aspect ratio while covering the
 * display area, and records how far it overflows. setCameraSize stores the camera size and the
 * display size with width and height swapped, then requests a layout. onMeasure then scales one
 * side up to match the camera ratio and stores the overflow for the two getters. Before
 * setCameraSize is called, it measures like a plain TextureView.
 */
package com.huawei.hms.mlplugin.productvisionsearch.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

import app.cylevio.ImageUtils;
import app.cylevio.SafeLog;

/**
 * 自定义TextureView
 */
public class CustomerTextureView extends TextureView {
    /**
     * 相机分辨率
     */
    public Point cameraSize;
    /**
     * Context
     */
    public Context context;
    /**
     * 预览高度
     */
    public int previewHeight;
    /**
     * overHeight
     */
    public int overHeight = 0;
    /**
     * overWidth
     */
    public int overWidth = 0;
    /**
     * 预览宽度
     */
    public int previewWidth;

    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public CustomerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置尺寸
     *
     * @param cameraSize Size
     * @param displayWidth 宽
     * @param displayHeight 高
     */
    public void setCameraSize(Point cameraSize, int displayWidth, int displayHeight) {
        SafeLog.error("TAG", "setCameraSize");
        this.cameraSize = cameraSize;
        // previewWidth holds the display height and previewHeight the display width; onMeasure
        // swaps them back when it sets the dimensions.
        this.previewWidth = displayHeight;
        this.previewHeight = displayWidth;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (cameraSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int cWidth = cameraSize.x;
            int cHeight = cameraSize.y;
            // This equals display height over display width; a zero display width makes it
            // infinite or NaN.
            float ratio = (previewWidth * 1.0f) / previewHeight;
            float cameraRatio;
            // In landscape the camera ratio is inverted so that both ratios are measured along the
            // same axes.
            if (ImageUtils.isLandscape(context)) {
                cameraRatio = cHeight * 1.0f / cWidth;
            } else {
                cameraRatio = cWidth * 1.0f / cHeight;
            }

            int previewReviseWidth;
            int previewReviseHeight;
            // Example: a 1080x2340 display gives ratio 2340/1080 ≈ 2.167, and a 1920x1080 camera
            // in portrait gives 1.778. The first branch applies: width stays 2340 and height
            // becomes (int)(2340/1.778) = 1316, so overHeight is 0 and overWidth is 236.
            if (ratio > cameraRatio) {
                previewReviseWidth = previewWidth;
                previewReviseHeight = (int) (previewWidth / cameraRatio);
            } else {
                if (ratio < cameraRatio) {
                    previewReviseHeight = previewHeight;
                    previewReviseWidth = (int) (previewHeight * cameraRatio);
                } else {
                    previewReviseWidth = previewWidth;
                    previewReviseHeight = previewHeight;
                }
            }

            // These names follow the swapped fields, so overHeight is the overflow along the
            // display's height axis and overWidth along its width axis.
            overHeight = previewReviseWidth - previewWidth;
            overWidth = previewReviseHeight - previewHeight;

            // The arguments are swapped back to display orientation, and the parent's measure
            // specs are ignored in this branch.
            setMeasuredDimension(previewReviseHeight, previewReviseWidth);
        }
    }

    /**
     * 获得overHeight
     *
     * @return overHeight
     */
    public int getOverHeight() {
        return overHeight;
    }

    /**
     * overWidth
     *
     * @return overWidth
     */
    public int getOverWidth() {
        return overWidth;
    }
}
