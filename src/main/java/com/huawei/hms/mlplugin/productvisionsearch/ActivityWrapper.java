package com.huawei.hms.mlplugin.productvisionsearch;

import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;

/**
 * A class used for wrapping the activity, so the bottom sheet can reach it.
 *
 */
public class ActivityWrapper implements CustomerSheetDialogFragment.SheetHost {
    /**
     * SheetHost holders, such as CloseClickListener, cast back to ActivityWrapper to reach this
     * activity.
     */
    public final TakePhotoActivity activity;

    public ActivityWrapper(TakePhotoActivity activity) {
        this.activity = activity;
    }
}
