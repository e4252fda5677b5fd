package yuv;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

/**
 * Wraps the RenderScript YUV-to-RGB intrinsic. Every convert call destroys the previous
 * allocations, creates new ones and replaces the public allocation and builder fields.
 */
public class YuvToRgbConverter {

  public RenderScript renderScript;
  public ScriptIntrinsicYuvToRGB yuvToRgbScript;
  public Context context;

  public Allocation inputAllocation;
  public Allocation outputAllocation;
  public Type.Builder inputTypeBuilder;
  public Type.Builder outputTypeBuilder;

  /**
   * Constructs the YuvToRgbConverter object
   *
   * @param context a context; its application context is used when available
   */
  public YuvToRgbConverter(Context context) {
    super();
    if (context != null) {
      // Falls back to the given context when it has no application context.
      this.context = context.getApplicationContext();
      if (this.context == null) {
        this.context = context;
      }
    } else {
      throw new IllegalArgumentException("context can't be null");
    }
    this.renderScript = RenderScript.create(this.context);
    this.yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
  }

  /**
   * Converts the given byte array yuvBytes into bitmap
   *
   * @param yuvBytes YUV data as a byte array
   * @param width The width of the bitmap
   * @param height The height of the bitmap
   * @return A bitmap corresponding to the given yuvBytes
   */
  public Bitmap convert(byte[] yuvBytes, int width, int height) {
    if (inputAllocation != null) {
      inputAllocation.destroy();
      outputAllocation.destroy();
    }

    // The input is a flat byte allocation sized to the whole buffer.
    inputTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript)).setX(yuvBytes.length);
    inputAllocation = Allocation.createTyped(renderScript, inputTypeBuilder.create(), Allocation.USAGE_SCRIPT);

    outputTypeBuilder =
            new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height);
    // The output allocation and the bitmap share width and height at four bytes per pixel, so the
    // sizes match for copyTo.
    outputAllocation = Allocation.createTyped(renderScript, outputTypeBuilder.create(), Allocation.USAGE_SCRIPT);

    inputAllocation.copyFrom(yuvBytes);
    yuvToRgbScript.setInput(inputAllocation);
    yuvToRgbScript.forEach(outputAllocation);

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    outputAllocation.copyTo(bitmap);

    return bitmap;
  }

}
