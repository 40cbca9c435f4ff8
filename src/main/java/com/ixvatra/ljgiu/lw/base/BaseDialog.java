/*
 * Provides an abstract bottom-sheet dialog that subclasses fill in by supplying a layout id and an
 * initView step. onCreate inflates that layout and then calls initView. onStart sizes the window
 * and, when a positive peek height is given, configures the sheet's drag, peek and height
 * behaviour. Subclasses tune this by overriding the protected hooks getPeekHeight, isDraggable,
 * isCancelable and isFullHeight.
 */
package com.ixvatra.ljgiu.lw.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lfueneo.ghen.R;

public abstract class BaseDialog extends BottomSheetDialog {

    public BaseDialog(Context context) {
        super(context, R.style.Theme_BottomSheetDialog_Base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or views looked up inside initView would
        // not exist yet.
        setContentView(getContentViewId());
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyBottomSheetConfig();
        Window window = getWindow();
        if (window != null) {
            // The window height is the peek height; with the default of -1 this equals
            // MATCH_PARENT, because that constant is -1.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight());
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Both flags follow isCancelable, so with the default of false neither an outside tap
            // nor back dismisses the dialog.
            setCanceledOnTouchOutside(isCancelable());
            setCancelable(isCancelable());
        }
    }

    private void applyBottomSheetConfig() {
        int peekHeight = getPeekHeight();
        // A peek height of zero or below, including the default -1, leaves the sheet behaviour
        // untouched.
        if (peekHeight <= 0) return;

        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) return;

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setDraggable(isDraggable());
        behavior.setPeekHeight(peekHeight);
        // The maximum width is the full screen width in pixels, so the sheet is not held narrower
        // than the display.
        behavior.setMaxWidth(Resources.getSystem().getDisplayMetrics().widthPixels);

        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        // When isFullHeight is true (the default), the sheet height is fixed at the peek height;
        // otherwise the params are set back unchanged.
        if (isFullHeight()) {
            params.height = peekHeight;
        }
        bottomSheet.setLayoutParams(params);
    }

    /** Declared non-null (AppCompatDialog's is @Nullable), so Kotlin subclasses read their views as on a platform Dialog. */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Layout resource that onCreate passes to setContentView.
     */
    protected abstract int getContentViewId();

    protected abstract void initView();

    /**
     * Values of zero or below skip the behaviour setup in applyBottomSheetConfig.
     */
    protected int getPeekHeight() {
        return -1;
    }

    protected boolean isDraggable() {
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isFullHeight() {
        return true;
    }
}
