/*
 * Shows a bitmap under a translucent mask with a tappable dot over each detected object, and
 * frames one selected object. The expected order is reset, then showImage, which adds the image
 * view and a mask as tall as the bitmap, then showDots, which places a dot at each object's box
 * centre and records it in dotViews. showDots then paints the mask with a frame around the object
 * at the given index and hides that object's dot. findNearestDotIndex supplies a natural starting
 * index, the object whose box centre lies closest to the bitmap centre.
 */
package com.huawei.hms.mlplugin.productvisionsearch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hms.mlplugin.productvisionsearch.R;

import java.util.HashMap;
import java.util.List;

import app.cylevio.DensityUtils;
import app.cylevio.ImageClickListener;
import app.cylevio.ScanFrameDrawable;
import detection.DetectedObject;

/**
 * 自定义ImageView
 */
public class CustomerImageView extends RelativeLayout {
    /**
     * Filled by showDots and cleared by reset and showDots; if an equal object appears twice in
     * the list, only the later dot stays mapped.
     */
    public HashMap<DetectedObject, View> dotViews = new HashMap<>();
    /**
     * Context
     */
    public Context context;
    /**
     * 蒙层
     */
    public View maskView;
    /**
     * dot点的坐标
     */
    public List<DetectedObject> dots;

    /**
     * ImageView
     */
    public ImageView imageView;
    /**
     * OnDotClickListener
     */
    public OnDotClickListener dotClickListener;

    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs attrs
     */
    public CustomerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 找到最邻近点的下标
     *
     * @param originBitmap originBitmap
     * @param detectedObjectList detectedObjectList
     * @return int
     */
    public int findNearestDotIndex(Bitmap originBitmap, List<DetectedObject> detectedObjectList) {
        // Lists of zero or one element return 0 without looking at them, so an empty list also
        // yields 0, and a caller must not use that index on it. Ties keep the earlier index
        // because the comparison is strict. Example: a 400x300 bitmap has its centre at (200,150);
        // box (0,0,100,100) has centre (50,50) at distance about 180.3, and box (150,100,250,200)
        // has centre (200,150) at distance 0, so the result is 1.
        int index = 0;
        if (detectedObjectList.size() > 1) {
            float nearestDistance = Float.MAX_VALUE;
            for (int i = 0; i < detectedObjectList.size(); i++) {
                DetectedObject data = detectedObjectList.get(i);
                // 当前点坐标
                float x1 =
                        (data.getBounds().right - data.getBounds().left) * 1.0f / 2f + data.getBounds().left;
                float y1 =
                        (data.getBounds().bottom - data.getBounds().top) * 1.0f / 2f + data.getBounds().top;
                // A box reaching past the top or left edge has its centre clamped to 0 on that
                // axis before the distance is measured.
                x1 = Math.max(x1, 0);
                y1 = Math.max(y1, 0);
                PointF dotCenter = new PointF(x1, y1);
                // 图片中心坐标
                PointF centerPoint =
                        new PointF(originBitmap.getWidth() * 1.0f / 2f, originBitmap.getHeight() * 1.0f / 2f);
                // 计算当前点与中心的距离
                float distance = (float) Math.sqrt(Math.pow(dotCenter.y - centerPoint.y, 2) + Math.pow(dotCenter.x - centerPoint.x, 2));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * reset
     */
    public void reset() {
        // dots is the caller's list stored by reference in showDots, so clearing it here empties
        // that list for the caller as well.
        this.removeAllViews();
        maskView = null;
        imageView = null;
        if (dots != null) {
            dots.clear();
        }
        dotViews.clear();
    }

    /**
     * ShowImage
     *
     * @param bitmap bitmap
     */
    public void showImage(Bitmap bitmap) {
        // 显示图
        imageView = new ImageView(context);
        this.addView(imageView);
        // The cast works because addView has already given the child RelativeLayout default
        // params; these params are changed in place without a setLayoutParams call.
        RelativeLayout.LayoutParams rlPre = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        rlPre.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlPre.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.parseColor("#000000"));
        imageView.setImageBitmap(bitmap);

        // A mask survives between calls until reset sets it to null, so repeated showImage calls
        // reuse one mask.
        if (maskView == null) {
            maskView = new View(context);
            this.addView(maskView);
        }
        RelativeLayout.LayoutParams maskLayout = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        // The mask height is the bitmap height in pixels and its width fills the parent, which
        // keeps it covering the same rows as the framed bitmap.
        maskLayout.height = (bitmap.getHeight());
        maskLayout.width = (ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskLayout);
    }

    /**
     * 显示dots
     *
     * @param dots dots
     * @param bitmap bitmap
     * @param index index
     */
    public void showDots(List<DetectedObject> dots, Bitmap bitmap, int index) {
        // The list is stored before the empty check, so a null or empty list replaces the earlier
        // one while leaving earlier dot views on screen.
        this.dots = dots;
        if (dots == null || dots.size() == 0) {
            return;
        }
        // showImage must run first; maskView is used below without a null check.
        // Dots of an earlier call on the same image go first, so they do not stack.
        for (View old : dotViews.values()) {
            removeView(old);
        }
        dotViews.clear();
        for (DetectedObject data : this.dots) {
            ImageView dot = new ImageView(context);
            this.addView(dot);
            dotViews.put(data, dot);
            // 计算点的位置
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            rl.height = DensityUtils.dp2px(70);
            rl.width = DensityUtils.dp2px(70);
            // This centres the square dot on the box centre; rl.height is used for both offsets
            // because width and height are equal. Example: with dp2px(70) = 210, a box from left
            // 100 to right 300 gives a margin of 100 + 100 - 105 = 95.
            rl.leftMargin =
                    data.getBounds().left
                            + (data.getBounds().right - data.getBounds().left) / 2
                            - rl.height / 2;
            rl.topMargin =
                    data.getBounds().top
                            + (data.getBounds().bottom - data.getBounds().top) / 2
                            - rl.height / 2;
            dot.setMaxHeight(DensityUtils.dp2px(70));
            dot.setMaxWidth(DensityUtils.dp2px(70));
            dot.setLayoutParams(rl);
            dot.setImageResource(R.drawable.ml_pvs_icon_expand);
            // Padding of 20dp on each side leaves 30dp of the 70dp square for the icon while
            // keeping the whole square tappable.
            dot.setPadding(
                    DensityUtils.dp2px(20),
                    DensityUtils.dp2px(20),
                    DensityUtils.dp2px(20),
                    DensityUtils.dp2px(20));
            // Each dot gets its own listener bound to this view, its own object and the full
            // bitmap.
            dot.setOnClickListener(new ImageClickListener(this, data, bitmap));
        }
        // index must be a valid position in dots, or get throws; the frame is computed from that
        // object's bounds and the bitmap size.
        maskView.setBackground(
                new ScanFrameDrawable(
                        new ColorDrawable(Color.parseColor("#a2000000")),
                        this.dots.get(index).getBounds(),
                        bitmap.getWidth(),
                        bitmap.getHeight()));
        // The selected object's dot is hidden; the other dots stay visible and tappable.
        dotViews.get(this.dots.get(index)).setVisibility(View.GONE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * setOnDotClickListener
     *
     * @param dotClickListener dotClickListener
     */
    public void setOnDotClickListener(OnDotClickListener dotClickListener) {
        this.dotClickListener = dotClickListener;
    }

    public interface OnDotClickListener {
        /**
         * A tap on the dot of objects[position]; true when the tap is taken and that object is
         * searched.
         */
        boolean onDotClick(Bitmap image, List<DetectedObject> objects, int position);
    }
}
