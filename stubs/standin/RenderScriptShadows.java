/*
 * Stand-in for the device's RenderScript, which Robolectric's host lacks: shadows of the
 * android.renderscript calls that yuv.YuvToRgbConverter makes. Allocations keep their bytes in
 * memory, and the YUV-to-RGB intrinsic converts NV21 to RGBA (BT.601) in Java.
 */
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadows that keep RenderScript objects in Java: Type.Builder stores width, height
 * and the element's byte size in the Type's shadow, createTyped sizes the Allocation's byte array
 * from them, and the intrinsic's forEach reads the input allocation's bytes as NV21 and writes
 * RGBA into the output.
 */
public final class RenderScriptShadows {
    private RenderScriptShadows() {
    }

    private static <T> T make(Class<T> type, RenderScript rs) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 1L),
                ClassParameter.from(RenderScript.class, rs));
    }

    @Implements(RenderScript.class)
    public static class ShadowRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            return ReflectionHelpers.callConstructor(RenderScript.class, ClassParameter.from(Context.class, context));
        }

        /** There is no native context to check. */
        @Implementation
        protected void validate() {
        }
    }

    /** An element is known by its size in bytes. */
    @Implements(Element.class)
    public static class ShadowElement {
        private int bytes;

        private static Element of(RenderScript rs, int bytes) {
            Element element = make(Element.class, rs);
            ((ShadowElement) Shadow.extract(element)).bytes = bytes;
            return element;
        }

        @Implementation
        protected static Element U8(RenderScript rs) {
            return of(rs, 1);
        }

        @Implementation
        protected static Element U8_4(RenderScript rs) {
            return of(rs, 4);
        }

        @Implementation
        protected static Element RGBA_8888(RenderScript rs) {
            return of(rs, 4);
        }
    }

    @Implements(Type.class)
    public static class ShadowType {
        private int width;
        private int height;
        private int bytes;
    }

    @Implements(Type.Builder.class)
    public static class ShadowTypeBuilder {
        @RealObject
        private Type.Builder real;
        private RenderScript rs;
        private Element element;
        private int width;
        private int height = 1;

        @Implementation
        protected void __constructor__(RenderScript rs, Element element) {
            this.rs = rs;
            this.element = element;
        }

        /**
         * Takes any value, where the platform builder rejects a dimension below 1.
         */
        @Implementation
        protected Type.Builder setX(int value) {
            width = value;
            return real;
        }

        @Implementation
        protected Type.Builder setY(int value) {
            height = value;
            return real;
        }

        @Implementation
        protected Type create() {
            Type type = make(Type.class, rs);
            ShadowType shadow = Shadow.extract(type);
            shadow.width = width;
            shadow.height = height;
            shadow.bytes = ((ShadowElement) Shadow.extract(element)).bytes;
            return type;
        }
    }

    @Implements(Allocation.class)
    public static class ShadowAllocation {
        private int width;
        private int height;
        private byte[] data;

        /** No native allocation: the bytes live in this shadow. */
        @Implementation
        protected void __constructor__(long id, RenderScript rs, Type type, int usage) {
        }

        @Implementation
        protected static Allocation createTyped(RenderScript rs, Type type, int usage) {
            Allocation allocation = ReflectionHelpers.callConstructor(Allocation.class,
                    ClassParameter.from(long.class, 1L), ClassParameter.from(RenderScript.class, rs),
                    ClassParameter.from(Type.class, type), ClassParameter.from(int.class, usage));
            ShadowType shape = Shadow.extract(type);
            ShadowAllocation shadow = Shadow.extract(allocation);
            shadow.width = shape.width;
            shadow.height = shape.height;
            shadow.data = new byte[shape.width * shape.height * shape.bytes];
            return allocation;
        }

        @Implementation
        protected void copyFrom(byte[] source) {
            // Copies as many bytes as both arrays hold, where the platform throws on an array too
            // small for the allocation.
            System.arraycopy(source, 0, data, 0, Math.min(source.length, data.length));
        }

        /** The RGBA bytes into an ARGB_8888 bitmap of the same size. */
        @Implementation
        protected void copyTo(Bitmap bitmap) {
            // The bitmap's size and format go unchecked here, unlike the platform, which throws on
            // a mismatch.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (data[i * 4 + 3] & 0xff) << 24 | (data[i * 4] & 0xff) << 16
                        | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    @Implements(ScriptIntrinsicYuvToRGB.class)
    public static class ShadowScriptIntrinsicYuvToRGB {
        private Allocation input;

        @Implementation
        protected static ScriptIntrinsicYuvToRGB create(RenderScript rs, Element element) {
            // The element argument is ignored.
            return make(ScriptIntrinsicYuvToRGB.class, rs);
        }

        @Implementation
        protected void setInput(Allocation allocation) {
            input = allocation;
        }

        /** The input's NV21 bytes as RGBA into the output, which has the image's size. */
        @Implementation
        protected void forEach(Allocation output) {
            ShadowAllocation out = Shadow.extract(output);
            int[] argb = ImageMath.nv21ToArgb(((ShadowAllocation) Shadow.extract(input)).data, out.width, out.height);
            for (int i = 0; i < argb.length; i++) {
                out.data[i * 4] = (byte) (argb[i] >> 16);
                out.data[i * 4 + 1] = (byte) (argb[i] >> 8);
                out.data[i * 4 + 2] = (byte) argb[i];
                out.data[i * 4 + 3] = (byte) (argb[i] >> 24);
            }
        }
    }
}
