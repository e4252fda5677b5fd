package app.cylevio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.huawei.hms.mlplugin.productvisionsearch.R;
import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;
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
        CustomerImageView.a_2 dotClickListener = imageView.d;
        if (dotClickListener != null) {
            // This cast assumes the listener is TakePhotoActivity.a; any other listener type
            // throws ClassCastException.
            TakePhotoActivity activity = ((TakePhotoActivity.a) dotClickListener).this$0;
            boolean randomOnclik = true;
            // While n is visible, the click never highlights anything; it only reports through g
            // and q, and only when g is set.
            if (activity.n.getVisibility() == View.VISIBLE) {
                if (activity.g != null) {
                    TakePhotoActivity.U(activity, true);
                    activity.q.k(!activity.g.h(new SearchException(activity.getResources()
                            .getString(R.string.ml_pvs_net_disconnected))));
                }
                randomOnclik = false;
            } else if (System.currentTimeMillis() - activity.H >= 1000L) {
                // Ignore clicks that follow the previous one within a second.
                activity.H = System.currentTimeMillis();
                activity.q.p = false;
                activity.q.dismissAllowingStateLoss();
                TakePhotoActivity.W(activity, false);
                activity.T(item);
            } else {
                SafeLog.warn("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_TakePhotoActivity", "Unable Click Too Quickly");
                randomOnclik = false;
            }
            // The highlight below runs only when no listener is set, or when the click passed the
            // one-second gate.
            if (!randomOnclik) {
                return;
            }
        }

        // The clicked object's view in f is hidden and all others are shown. f must hold a view
        // for every entry of e.
        for (DetectedObject deItem : imageView.e) {
            if (deItem != item) {
                imageView.f.get(deItem).setVisibility(View.VISIBLE);
            } else {
                imageView.f.get(deItem).setVisibility(View.GONE);
            }
        }
        imageView.invalidate();
        // A black layer at alpha 162 dims the image, and a scan frame opens around the object's
        // bounds, clamped to the bitmap size.
        imageView.c.setBackground(new ScanFrameDrawable( new ColorDrawable(Color.argb(162, 0, 0, 0))
                , item.getBounds(), bitmap.getWidth(), bitmap.getHeight()));
    }
}
