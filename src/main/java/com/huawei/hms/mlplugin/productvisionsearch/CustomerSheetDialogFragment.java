/*
 * A bottom sheet card that hosts a content fragment over TakePhotoActivity. onCreateDialog builds
 * a CustomerSheetDialog without dimming. onCreateView inflates the card, adds contentFragment as a
 * child and makes the activity's status bar translucent. onStart waits for layout, then sets the
 * peek height and the dialog's touch line from the measured view. Its state callback dismisses the
 * card when it is hidden and shows the activity's loading dialog through the ActivityWrapper
 * listener. The state field keeps the last sheet state between showings and picks the next peek
 * height.
 */
package com.huawei.hms.mlplugin.productvisionsearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.hms.mlplugin.productvisionsearch.activity.TakePhotoActivity;

import java.util.Objects;

import app.cylevio.DensityUtils;
import app.cylevio.SafeLog;

/**
 * Wrapper for the dialog to show
 *
 */
public class CustomerSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Must be set before onCreateView, which adds it into the card's dialog_fragment container.
     */
    public Fragment contentFragment;
    // A small line on the bottom card
    public View dividerLine;
    // Close icon of the bottom card
    public ImageView closeButton;
    public FragmentManager childFragmentManager;
    public FragmentTransaction transaction;
    public BottomSheetBehavior behavior;
    public View contentView;
    public int contentHeight;
    /**
     * This is the last state reported by the behavior. If it equals STATE_HIDDEN, the next onStart
     * peeks at a fixed 107 dp instead of half the content height.
     */
    public int state = 0;
    public SheetHost listener;
    // Error Layout
    public RelativeLayout errorLayout;
    /**
     * Holds the requested error visibility until onCreateView creates errorLayout and applies it.
     */
    public boolean errorVisible = false;
    public CustomerSheetDialog dialog;
    /**
     * The loading dialog is shown under this tag when the card is hidden.
     */
    public String tag;
    /**
     * onDismiss restores the window flags only while this is true, and onStart resets it to false.
     */
    public boolean windowFlagsChanged = false;

    public CustomerSheetDialogFragment(String tag) {
        this.tag = tag;
    }

    /**
     * The fragment manager recreates the sheet through this constructor.
     */
    public CustomerSheetDialogFragment() {
        this(null);
    }


    /**
     * Can be called before the view exists: the value is stored and applied in onCreateView.
     */
    public void setErrorVisible(boolean visible) {
        this.errorVisible = visible;
        if (errorLayout != null) {
            errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // The dialog needs the activity's context, so an unattached fragment fails here.
        Objects.requireNonNull(activity);
        dialog = new CustomerSheetDialog(activity);
        // This activity receives the back presses and the touches above topTouchY.
        dialog.activity = getActivity();
        // Disables dimming behind the dialog.
        Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Build the bottom sheet card
        contentView = View.inflate(getContext(), R.layout.ml_pvs_dialog_bottom_sheet, null);
        dividerLine = contentView.findViewById(R.id.ml_pvs_v_line);
        closeButton = contentView.findViewById(R.id.ml_pvs_close);
        errorLayout = contentView.findViewById(R.id.ml_pvs_rl_error);
        errorLayout.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
        childFragmentManager = getChildFragmentManager();
        transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.dialog_fragment, contentFragment);
        // Adding the fragment through the child manager ties the content's lifecycle to this card.
        transaction.commit();
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Make the status bar translucent and the navigation bar opaque.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return contentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (windowFlagsChanged) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onStart() {
        windowFlagsChanged = false;
        super.onStart();
        // dialog comes from onCreateDialog; without one, the sheet sizing below is skipped.
        if (dialog == null) {
            return;
        }
        // Let the design bottom sheet fill the height.
        FrameLayout frameLayout = dialog.findViewById(R.id.design_bottom_sheet);
        // -1 is MATCH_PARENT, so the sheet container fills the window height.
        frameLayout.getLayoutParams().height = -1;
        final View view = getView();
        assert view != null;
        // The work is posted so it runs after layout, when getHeight and the parent's behavior are
        // available.
        view.post(new Runnable() {
            public void run() {
                // Retrieve the container used for holding content, that is, its parent layout.
                final View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                behavior = (BottomSheetBehavior) params.getBehavior();
                contentHeight = view.getHeight();
                // For example, a 1600 px tall view peeks at 800 px. After the card was hidden, the
                // peek is 107 dp in pixels instead.
                int peekHeight = state == BottomSheetBehavior.STATE_HIDDEN ? DensityUtils.dp2px(107.0f) : contentHeight / 2;
                behavior.setPeekHeight(peekHeight);
                if (dialog == null) {
                    return;
                }
                // Determine the Y value of the touch area interface.
                int y = view.getHeight() - peekHeight + DensityUtils.dp2px(47.0f);
                dialog.topTouchY = y;
                // Touches outside the card are forwarded to the activity, so they must not cancel
                // the dialog.
                dialog.setCanceledOnTouchOutside(false);
                parent.setBackgroundColor(Color.parseColor("#00FAFFED"));
                behavior.setHideable(true);
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        SafeLog.info("ML_PRODUCT_VISUAL_SEARCH_PULGIN_SDK_CustomerSheetDialogFragment", "onStateChanged--" + newState);
                        state = newState;
                        // Every state change resets the peek to half the content height, replacing
                        // the 107 dp value used after hiding.
                        behavior.setPeekHeight(contentHeight / 2);
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            // Hide the bottom sheet card to display the loadingDialog.
                            dismiss();
                            if (listener != null) {
                                String tag = CustomerSheetDialogFragment.this.tag;
                                TakePhotoActivity activity = ((ActivityWrapper) (listener)).activity;
                                activity.loadingDialog.show(activity.getSupportFragmentManager(), tag);
                            }
                        }
                        // The divider shows a down arrow only when the card is expanded, and a
                        // plain line otherwise.
                        dividerLine.setBackgroundResource(newState == BottomSheetBehavior.STATE_EXPANDED ? R.drawable.ml_pvs_icon_down : R.drawable.ml_pvs_icon_line);
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        CustomerSheetDialog dialog1 = dialog;
                        if (dialog1 != null) {
                            // While dragging, the touch line follows the card's current top,
                            // staying 47 dp below it.
                            int peekHeight = bottomSheet.getTop() + contentView.getTop();
                            int y = peekHeight + DensityUtils.dp2px(47.0f);
                            dialog1.topTouchY = y;
                        }
                    }
                });
            }
        });
    }

    // Host of the bottom card, implemented by a wrapper around the activity.
    public interface SheetHost {
    }
}
