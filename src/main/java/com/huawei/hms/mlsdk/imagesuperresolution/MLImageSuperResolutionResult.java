package com.huawei.hms.mlsdk.imagesuperresolution;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import utils.HashUtils;

/**
 * Define a refinement analysis result class, which used to describe information about the detected refinement image.
 *
 */
@KeepOriginal
public class MLImageSuperResolutionResult {
    private final Bitmap bitmap;

    public MLImageSuperResolutionResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Obtain a bitmap object corresponding to the high-definition image.
     *
     * @return <b>Bitmap</b>
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int hashCode() {
        // Both hashCode and equals depend only on the bitmap.
        return HashUtils.hash(bitmap);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MLImageSuperResolutionResult)) {
            return false;
        }

        MLImageSuperResolutionResult result = (MLImageSuperResolutionResult)obj;
        return HashUtils.equal(this.bitmap, result.getBitmap());
    }
}
