// Stand-in for AndroidPicker's com.github.gzuliyujiang.dialog.ModalDialog (JitPack only, not on Maven Central),
// the base of DatePicker and DatimePicker: a dialog at the bottom of the screen with a cancel and an
// OK button above a body view. Cancel closes it; OK runs onOk() and then closes it.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ModalDialog extends Dialog {
    private final LinearLayout rootLayout;
    private final TextView cancelView;
    private final TextView okView;

    public ModalDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(activity);
        cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setOnClickListener(v -> dismiss());
        okView = new TextView(activity);
        okView.setText("确定");
        okView.setPadding(padding, padding, padding, padding);
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        header.addView(cancelView);
        header.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        header.addView(okView);
        rootLayout.addView(header);
        setContentView(rootLayout);
    }

    /** Puts the picker's content under the buttons. */
    protected void setBodyView(View bodyView) {
        rootLayout.addView(bodyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract void onOk();

    public final TextView getCancelView() {
        return cancelView;
    }

    public final TextView getOkView() {
        return okView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
