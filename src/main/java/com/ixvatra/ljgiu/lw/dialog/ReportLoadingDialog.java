/*
 * Shows a blocking loading dialog with a tip text, an animated image and, in mode 1, an underlined
 * close link. The view is built in the constructor, so the fields are ready at once. The animation
 * is loaded only when show is called.
 */
package com.ixvatra.ljgiu.lw.dialog;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lfueneo.ghen.R;

public class ReportLoadingDialog extends Dialog {

    private ImageView mImageView;
    private TextView tvLoadingTips, tvClose;


    public ReportLoadingDialog(Context context) {
        // Uses a default tip text and mode 1, so the close link is shown.
        this(context, "解析正在生成中……", 1);
    }

    public ReportLoadingDialog(Context context, String str, int mode) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_report_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mImageView = findViewById(R.id.iv_loading);
        tvLoadingTips = findViewById(R.id.tvLoadingTips);
        tvClose = findViewById(R.id.tvClose);
        tvLoadingTips.setText(str);
        // Any mode other than 1 hides the close link. Back and outside touches are disabled, so
        // dismissal is left to the caller.
        if (mode == 1) {
            tvClose.setVisibility(View.VISIBLE);
            tvClose.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvClose.setOnClickListener(v -> onCloseClick(v));
        } else {
            tvClose.setVisibility(View.GONE);
        }
    }


    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The image is requested after super.show, and again on every later show call.
        Glide.with(getContext()).load("file:///android_asset/gif_loaging_report.gif").into(mImageView);
    }
}
