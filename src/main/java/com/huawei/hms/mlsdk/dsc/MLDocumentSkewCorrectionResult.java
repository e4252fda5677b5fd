package com.huawei.hms.mlsdk.dsc;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;

/**
 * After performing skew correction, you can use MLDocumentSkewCorrectionResult to obtain the corrected image or result code.
 */
@KeepOriginal
public class MLDocumentSkewCorrectionResult {
    /**
     * Null when the result was built from a result code alone.
     */
    private Bitmap corrected;
    private int resultCode;

    /**
     * Create a MLDocumentSkewCorrectionResult instance based on the input result code.
     *
     * @param resultCode The result code of the document skew correction.
     * @hide
     */
    protected MLDocumentSkewCorrectionResult(int resultCode) {
        // Used for failures, so getCorrected() returns null. The analyzer passes 2 for a service
        // failure and 3 for a failed input check.
        this.resultCode = resultCode;
        this.corrected = null;
    }

    /**
     * Create a MLDocumentSkewCorrectionResult instance based on the input result code and processed result.
     *
     * @param resultCode The result code of the document skew correction.
     * @param corrected  The image with the corrected skew angle.
     * @hide
     */
    protected MLDocumentSkewCorrectionResult(int resultCode, Bitmap corrected) {
        this.resultCode = resultCode;
        this.corrected = corrected;
    }

    /**
     * @return a Bitmap object that represents the corrected image.
     */
    public Bitmap getCorrected() {
        return corrected;
    }

    /**
     * @return a integer value that represents the result code of the document skew correction.
     */
    public int getResultCode() {
        return resultCode;
    }
}
