/*
 * A bottom sheet dialog that splits touches at the line topTouchY. Touches at or below it go only
 * to the dialog. Touches above it are first passed to the owning activity in screen coordinates
 * and then to the dialog. Back presses also reach the activity before the dialog handles them.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.cylevio.SafeLog;

public class CustomerSheetDialog extends BottomSheetDialog {
    // Define the Y value of the top touch area interface.
    public int topTouchY;
    public Activity activity;

    public CustomerSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Y grows downward, so y >= topTouchY lies on the sheet. With the default of 0, every
        // touch counts as inside.
        if (topTouchY <= (event.getY())) {
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_CustomerSheetDialog", "Click Position : inside ");
            return super.dispatchTouchEvent(event);
        } else {
            SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_CustomerSheetDialog", "Click Position : outside ");
            // The same event object, now in raw screen coordinates, goes to the activity and then
            // to the dialog.
            event.setLocation(event.getRawX(), event.getRawY());
            if (activity != null) {
                activity.dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        if (activity != null) {
            activity.onBackPressed();
        }
        super.onBackPressed();
    }

}
