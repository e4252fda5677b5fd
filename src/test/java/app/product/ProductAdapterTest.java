/*
 * Checks that ProductAdapter builds one row per ProductItem, showing the item's name in the text
 * view and giving the image view a controller for the item's URL, and that a null list gives an
 * empty adapter.
 */
package app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.hms.flutter.mlimage.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductAdapterTest {
    @Test
    public void showsARowPerProduct() {
        Application app = RuntimeEnvironment.getApplication();
        // The host starts Fresco; the host here has no native image code.
        Fresco.initialize(app, null, null, false);
        ProductAdapter adapter = new ProductAdapter(Arrays.asList(
                new ProductItem("Red product 1", "http://127.0.0.1/products/red.png"),
                new ProductItem("Blue product 2", "http://127.0.0.1/products/blue.png")), app);
        assertEquals(2, adapter.getCount());
        // Position 1 is the second item; passing null as the view to reuse makes the adapter build
        // a new row.
        View row = adapter.getView(1, null, new FrameLayout(app));
        assertEquals("Blue product 2", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        SimpleDraweeView image = row.findViewById(R.id.my_image_view);
        // The row's image view loads the product's image.
        assertTrue(image.getController().toString().contains("http://127.0.0.1/products/blue.png"));
        // A null list counts as empty instead of throwing.
        assertEquals(0, new ProductAdapter(null, app).getCount());
    }
}
