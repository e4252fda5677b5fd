/*
 * Checks that MessageCodec decodes what it encodes. The selection values are requests, settings
 * with null fields, and handles, which must come back as the identical instance rather than a
 * copy. The standard values run from null and booleans through ints, longs, doubles and strings to
 * nested lists, maps and byte arrays.
 */
package settings.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import selection.SelectionHandle;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private final MessageCodec codec = new MessageCodec();

    private Object roundTrip(Object value) {
        return codec.decodeMessage(codec.encodeMessage(value));
    }

    @Test
    public void roundTripsSelectionValues() {
        SelectionRequest request = new SelectionRequest(true, new SelectionSettings(3, Arrays.asList("shoes", "bags")));
        assertEquals(request, roundTrip(request));
        SelectionHandle handle = new SelectionHandle();
        // assertSame, not assertEquals: decoding a handle must yield the very object that was
        // encoded.
        assertSame(handle, roundTrip(handle));
        assertEquals(new SelectionSettings(null, null), roundTrip(new SelectionSettings(null, null)));
    }

    @Test
    public void roundTripsTheStandardValues() {
        // A 300-character string puts a string longer than 255 characters into the round trip,
        // next to the short one.
        String longText = "x".repeat(300);
        // 1L << 40 does not fit in an int, so the list carries both an Integer (42) and a Long.
        List<Object> values = Arrays.asList(null, true, false, 42, 1L << 40, 2.5, "text", longText,
                Arrays.asList(1, "two"), Map.of("k", 7));
        assertEquals(values, roundTrip(values));
        // Arrays compare by identity under equals, so the bytes are checked by content with
        // assertArrayEquals.
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) roundTrip(new byte[] {1, 2, 3}));
    }
}
