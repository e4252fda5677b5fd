/*
 * Paints soft shadows from three alpha levels of one shadow color. drawEdgeShadow fills a
 * rectangle with a vertical linear gradient, and drawCornerShadow fills a pie-shaped arc with a
 * radial gradient. Both apply the caller's matrix inside save/restore and change the bounds passed
 * in. The color and stop arrays are static and rewritten on every call.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowRenderer {
  private static final float[] linearStops = {0, .5f, 1};
  private static final int[] linearColors = new int[3];
  private static final int[] radialColors = new int[4];
  private static final float[] radialStops = {0, 0, .5f, 1};
  private final Path path = new Path();
  @NonNull private final Paint cornerPaint;
  @NonNull private final Paint shadowPaint;
  @NonNull private final Paint edgePaint;
  private int solidAlpha;
  private int midAlpha;
  private int lightAlpha;

  public ShadowRenderer() {
    this(Color.BLACK);
  }

  public ShadowRenderer(int shadowColor) {
    setShadowColor(shadowColor);
    cornerPaint = new Paint(Paint.DITHER_FLAG);
    cornerPaint.setStyle(Paint.Style.FILL);

    shadowPaint = new Paint();
    // Set once from the constructor's color at alpha 68; later setShadowColor calls don't change
    // it.
    shadowPaint.setColor(midAlpha);

    edgePaint = new Paint(cornerPaint);
  }

  @NonNull
  public Paint getShadowPaint() {
    return shadowPaint;
  }

  public void drawCornerShadow(
      @NonNull Canvas canvas,
      @Nullable Matrix matrix,
      @NonNull RectF bounds,
      int shadowElevation,
      float startAngle,
      float sweepAngle) {
    // A negative sweep selects the inset form, which skips the clip and reverses the color order.
    boolean drawAsInsetShadow = sweepAngle < 0;

    if (!drawAsInsetShadow) {
      // Draw outer shadow.
      path.rewind();
      path.moveTo(bounds.centerX(), bounds.centerY());
      path.arcTo(bounds, startAngle, sweepAngle);
      path.close();

      // Insetting by a negative amount grows the oval on every side: a 20x20 bounds with elevation
      // 4 becomes 28x28.
      float shadowOffset = -shadowElevation;
      bounds.inset(shadowOffset, shadowOffset);
    }

    if (drawAsInsetShadow) {
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = solidAlpha;
      radialColors[2] = lightAlpha;
      radialColors[3] = midAlpha;
    } else {
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = midAlpha;
      radialColors[2] = lightAlpha;
      radialColors[3] = solidAlpha;
    }

    // Share of the radius covered by the shadow: with 28-wide bounds and elevation 4, scale is
    // 4/14 ≈ 0.286, which gives stops 0, 0.714, 0.857 and 1.
    float scale = (float) shadowElevation / ((float) bounds.width() / 2f);
    float radialScale = 1f - scale;
    radialStops[1] = radialScale;
    radialStops[2] = radialScale + (1f - radialScale) / 2f;

    // Draw the arc corners.
    cornerPaint.setShader(
        new RadialGradient(
            bounds.centerX(),
            bounds.centerY(),
            bounds.width() / 2f,
            radialColors,
            radialStops,
            Shader.TileMode.CLAMP));

    canvas.save();
    canvas.concat(matrix);

    // For the outer shadow, clipping out the arc keeps the shadow from painting under the shape
    // itself.
    if(!drawAsInsetShadow) {
      canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
    canvas.restore();
  }

  public void drawEdgeShadow(
      @NonNull Canvas canvas,
      @Nullable Matrix matrix,
      @NonNull RectF bounds,
      int shadowElevation) {
    // The top moves up by the elevation while the bottom stays where it was, and the gradient then
    // runs from solid through light to mid.
    bounds.bottom += shadowElevation;
    bounds.offset(0, -shadowElevation);

    linearColors[0] = solidAlpha;
    linearColors[1] = lightAlpha;
    linearColors[2] = midAlpha;
    edgePaint.setShader(
        new LinearGradient(
            bounds.left,
            bounds.top,
            bounds.left,
            bounds.bottom,
            linearColors,
            linearStops,
            Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, edgePaint);
    canvas.restore();
  }

  public void setShadowColor(int shadowColor) {
    // Alpha values out of 255: 68 for mid (about 27% opacity), 20 for light and 0 for solid.
    midAlpha = ColorUtils.setAlphaComponent(shadowColor, 68);
    lightAlpha = ColorUtils.setAlphaComponent(shadowColor, 20);
    solidAlpha = ColorUtils.setAlphaComponent(shadowColor, 0);
  }
}
