/*
 * Closes the bottom sheet when its close icon is tapped, by passing the tap to the host activity's
 * back handling through the sheet's ActivityWrapper listener.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import android.view.View;

/**
 * Close Click Listener
 *
 */
public class CloseClickListener implements View.OnClickListener {
    public final CustomerSheetDialogFragment sheet;

    public CloseClickListener(CustomerSheetDialogFragment sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.listener != null) {
            // Backward operation
            ((ActivityWrapper) sheet.listener).activity.onBackPressed();
        }
    }
}
