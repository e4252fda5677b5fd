/*
 * Builds an AdRequest through its Builder and checks what reaches the internal request: the
 * keyword as given, and the parameters with a list value joined and a null list dropped.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    @Test
    public void carriesTheKeywordsAndParametersGiven() {
        AdRequest request = new AdRequest.Builder()
                .addKeyword("shoes")
                .addParameter("page", "search")
                .addParameters("sizes", Arrays.asList("40", "41"))
                .addParameters("ignored", null)
                .build();
        assertEquals(List.of("shoes"), request.getInternalRequest().getKeywords());
        // The map holds two entries: the list ["40", "41"] arrives as the single string "40,41",
        // and the "ignored" key given a null list is absent.
        assertEquals(Map.of("page", "search", "sizes", "40,41"), request.getInternalRequest().getParameters());
    }
}
