/*
 * Holds integer resource ids for six string resources as compile-time constants, in a class that
 * cannot be instantiated.
 */
package com.huawei.hms.mlsdk.common;

public final class R$string {

    public static final int hms_apk_not_installed_hints = 2131689573;

    public static final int hms_bindfaildlg_message = 2131689574;

    public static final int hms_bindfaildlg_title = 2131689575;

    public static final int hms_confirm = 2131689576;

    public static final int hms_is_spoof = 2131689577;

    public static final int hms_spoof_hints = 2131689578;

    private R$string() {
    }
}
