package com.huawei.hms.mlsdk.imagesuperresolution;

/**
 * Defines string ID value symbols for the application.
 * <p>
 * Do not modify the string ID constants in this class file.
 */
public final class R$string {
    /**
     * The string ID value symbol for application.
     */
    public static final int app_name = 2131689534;

    /**
     * The string ID value symbol of the bind failure dialog message.
     */
    public static final int hms_bindfaildlg_message = 2131689574;

    /**
     * The string ID value symbol of the bind failure dialog title.
     */
    public static final int hms_bindfaildlg_title = 2131689575;

    /**
     * The string ID value symbol of the Confirm button.
     */
    public static final int hms_confirm = 2131689576;

    /**
     * The private constructor keeps this constant holder from being instantiated. Like all the IDs
     * above, these are compile-time constants that callers compile in directly.
     */
    private R$string() {
    }
}
