package com.huawei.hms.mlsdk.textimagesuperresolution;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;

import utils.HashUtils;

/**
 * This class is used to obtain information about the image super resolution results. It is created by the {@link MLTextImageSuperResolutionAnalyzer}.
 */
@KeepOriginal
public class MLTextImageSuperResolution {

    private final Bitmap bitmap;

    /**
     * Create an instance of {@link MLTextImageSuperResolution}.
     *
     * @param bitmap result bitmap of image super resolution.
     */
    public MLTextImageSuperResolution(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Equality and hashCode both depend only on the bitmap as compared by HashUtils. Change them
     * together.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MLTextImageSuperResolution)) {
            return false;
        }
        MLTextImageSuperResolution other = (MLTextImageSuperResolution) object;
        return HashUtils.equal(getBitmap(), other.getBitmap());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(
            getBitmap());
    }
}
