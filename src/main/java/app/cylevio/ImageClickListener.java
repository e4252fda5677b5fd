package app.cylevio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.huawei.hms.mlplugin.productvisionsearch.view.CustomerImageView;

import detection.DetectedObject;

/**
 * Handles a click on a detected object's dot and highlights that object.
 *
 */
public class ImageClickListener implements View.OnClickListener {
    public final DetectedObject item;
    public final Bitmap bitmap;
    public final CustomerImageView imageView;

    public ImageClickListener(CustomerImageView imageView,
                              DetectedObject obj, Bitmap bmp) {
        this.imageView = imageView;
        this.item = obj;
        this.bitmap = bmp;
    }

    @Override
    public void onClick(View view) {
        CustomerImageView.OnDotClickListener dotClickListener = imageView.dotClickListener;
        // The highlight below runs only when no listener is set, or when the listener takes the
        // tap.
        if (dotClickListener != null
                && !dotClickListener.onDotClick(bitmap, imageView.dots, imageView.dots.indexOf(item))) {
            return;
        }

        // The clicked object's view in dotViews is hidden and all others are shown. dotViews must
        // hold a view for every entry of dots.
        for (DetectedObject deItem : imageView.dots) {
            if (deItem != item) {
                imageView.dotViews.get(deItem).setVisibility(View.VISIBLE);
            } else {
                imageView.dotViews.get(deItem).setVisibility(View.GONE);
            }
        }
        imageView.invalidate();
        // A black layer at alpha 162 dims the image, and a scan frame opens around the object's
        // bounds, clamped to the bitmap size.
        imageView.maskView.setBackground(new ScanFrameDrawable( new ColorDrawable(Color.argb(162, 0, 0, 0))
                , item.getBounds(), bitmap.getWidth(), bitmap.getHeight()));
    }
}
