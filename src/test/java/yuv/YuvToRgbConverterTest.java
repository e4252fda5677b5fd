/*
 * Checks YuvToRgbConverter's allocation lifecycle: a second convert call must destroy the
 * RenderScript input and output Allocations made by the first. The destroyed state is read by
 * reflection from the Allocation's mDestroyed field.
 */
package yuv;

import static org.junit.Assert.assertTrue;

import android.renderscript.Allocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YuvToRgbConverterTest {
    @Test
    public void eachConversionDestroysTheAllocationsOfThePreviousOne() {
        YuvToRgbConverter converter = new YuvToRgbConverter(RuntimeEnvironment.getApplication());
        // A 4x4 frame in a 4:2:0 layout takes 16 luma bytes plus 8 chroma bytes: 4*4*3/2 = 24.
        converter.convert(new byte[4 * 4 * 3 / 2], 4, 4);
        // The first call's allocations are kept so they can be checked after the second call
        // replaces them.
        Allocation input = converter.inputAllocation;
        Allocation output = converter.outputAllocation;
        converter.convert(new byte[4 * 4 * 3 / 2], 4, 4);
        assertTrue(ReflectionHelpers.<Boolean>getField(input, "mDestroyed"));
        assertTrue(ReflectionHelpers.<Boolean>getField(output, "mDestroyed"));
    }
}
