/*
 * Four string resource ID constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.hms.mlsdk.textimagesuperresolution;

public final class R$string {
    public static final int app_name = 2131689534;

    public static final int hms_bindfaildlg_message = 2131689574;

    public static final int hms_bindfaildlg_title = 2131689575;

    public static final int hms_confirm = 2131689576;

    private R$string() {}
}
