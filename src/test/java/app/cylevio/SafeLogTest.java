/*
 * Pins down SafeLog.mask on a few inputs, including null and the flag that turns masking off.
 */
package app.cylevio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeLogTest {
    @Test
    public void masksEverySecondMatchedCharacterOnlyWhenAsked() {
        assertEquals("a*c*", SafeLog.mask("abc1", true));
        assertEquals("a-*", SafeLog.mask("a-b", true));
        assertEquals("*", SafeLog.mask("-", true));
        // With the flag false the input comes back unchanged.
        assertEquals("abc1", SafeLog.mask("abc1", false));
        // A null input yields an empty string rather than null, even with masking on.
        assertEquals("", SafeLog.mask(null, true));
    }
}
