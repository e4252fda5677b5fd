/*
 * Draws a wrapped drawable as a mask with a rectangular hole cut over a region. The hole grows
 * from the region's centre to its full size and then gets corner marks. The constructor clamps the
 * region to the width by height area and starts a 200 ms animator. Each animator update adds a
 * rectangle to one shared path and stores it in the edge fields. draw clears the path's area out
 * of the wrapped drawable inside an offscreen layer. Alpha, color filter and opacity are passed on
 * to the wrapped drawable.
 */
package app.cylevio;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScanFrameDrawable extends Drawable {

    public Drawable drawable;
    public Paint paint;
    /**
     * Collects the rectangle of every frame and is never reset; each frame's rectangle contains
     * the one before, so the union equals the latest.
     */
    public Path path;
    /**
     * Latest animated value, from 0 to 1; the corner marks are drawn only when it is exactly 1.0.
     */
    public float progress = 0.0f;
    /**
     * Edges of the latest frame's hole, written only by the animator and read by draw for the
     * corner marks.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ScanFrameDrawable(@NonNull Drawable drawable,
                             Rect bounds, int width, int height) {
        this.path = new Path();
        this.drawable = drawable;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // These clamped locals, not the fields of the same names, are what every animation frame
        // starts from.
        int left =  Math.max(bounds.left,0);
        int right =  Math.min(bounds.right, width);
        int top = Math.max(bounds.top, 0);
        int bottom = Math.min(bounds.bottom, height);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,0.1f,0.3f, 0.5f,0.7f, 0.9f,1.0f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Skipping 0 keeps a zero-size rectangle out of the path.
                if (progress == 0) {
                    return;
                }
                int lLeft =  left;
                int lRight = right;
                int lTop = top;
                int lBottom = bottom;
                // Each side moves in by half the part not yet revealed. For a region 100 wide at
                // progress 0.5, dWidth is 25, so the hole spans the middle 50; at progress 1 it
                // spans the full region. The compound assignments truncate the results to int.
                float dWidth = (lRight - lLeft) * (1 - progress) / 2;
                lLeft += dWidth;
                lRight -= dWidth;
                float dHeight = (lBottom - lTop)  * (1 - progress) / 2;
                lTop += dHeight;
                lBottom -= dHeight;

                ScanFrameDrawable.this.left = lLeft;
                ScanFrameDrawable.this.top = lTop;
                ScanFrameDrawable.this.right = lRight;
                ScanFrameDrawable.this.bottom = lBottom;

                path.addRect(lLeft, lTop, lRight, lBottom, Path.Direction.CW);
                invalidateSelf();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The wrapped drawable always fills this drawable's bounds.
        drawable.setBounds(getBounds());
        // Before the first nonzero frame the path is empty, and the wrapped drawable is drawn
        // whole with no hole.
        if (path != null && !path.isEmpty()) {
            // The offscreen layer makes CLEAR punch a transparent hole only through the wrapped
            // drawable, not through what the canvas already holds.
            int saveCount = canvas.saveLayer(0, 0, getBounds().width(),
                    getBounds().height(), paint, Canvas.ALL_SAVE_FLAG);
            drawable.draw(canvas);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, paint);
            // The xfermode is reset so that the corner marks paint normally in white.
            paint.setXfermode(null);

            paint.setColor(Color.WHITE);
            // 画八个直角
            if (progress == 1.0f) {
                // Each corner gets two bars, 40 by 10 pixels, one along each of its edges.
                canvas.drawRect(left, top, left + 40, top + 10, paint);
                canvas.drawRect(right - 40, top, right, top + 10, paint);
                canvas.drawRect(right - 10, top, right, top + 40, paint);

                canvas.drawRect(right - 10, bottom - 40, right, bottom, paint);
                canvas.drawRect(right - 40, bottom - 10, right, bottom, paint);

                canvas.drawRect(left, bottom - 10, left + 40, bottom, paint);
                canvas.drawRect(left, bottom - 40, left + 10, bottom, paint);

                canvas.drawRect(left, top, left + 10, top + 40, paint);
            }

            // Restoring puts the layer, with its hole and marks, onto the canvas.
            canvas.restoreToCount(saveCount);
        } else {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
