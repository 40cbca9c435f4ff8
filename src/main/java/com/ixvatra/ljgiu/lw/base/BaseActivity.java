/*
 * Common base for the app's activities: onCreate sets the status bar, a slide-in transition and
 * the context fields, then calls onBeforeContentView, inflates getLayoutId, binds views and
 * finally calls init. All loading dialogs share progressDialog and all tips share tipDialog, so a
 * new one replaces the old one of its kind. onDestroy unregisters EventBus and cancels both
 * dialogs.
 */
package com.ixvatra.ljgiu.lw.base;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ixvatra.ljgiu.lw.dialog.ReportLoadingDialog;

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Holds the single loading dialog; each show call dismisses the previous one before replacing
     * it.
     */
    public QMUITipDialog progressDialog;
    /**
     * Holds the single brief tip; each tip replaces the last and is dismissed after one second.
     */
    public QMUITipDialog tipDialog;

    public Context context;
    /**
     * context, currentActivity and mContext all point at this instance once onCreate runs, and are
     * null before that.
     */
    public BaseActivity currentActivity;
    public Context mContext;
    public abstract int getLayoutId();

    public abstract void init();

    public void onSystemPermissionReturn() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    public void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统设置页返回的权限请求码
        if (requestCode == 1025) {
            onSystemPermissionReturn();
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }
    public void onBeforeContentView() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive mode, the default, makes the status bar translucent; subclasses returning
        // false get the light status bar mode instead.
        if (shouldUseImmersiveStatusBar()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        this.context = this;
        this.currentActivity = this;
        this.mContext = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        onBeforeContentView();
        setContentView(getLayoutId());
        // Binding comes after setContentView and before init, so @BindView fields are ready when
        // init runs.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 防止系统字体大小影响界面
     */
    @Override
    public android.content.res.Resources getResources() {
        android.content.res.Resources resources = super.getResources();
        // The configuration is changed in place, so later calls see fontScale 1.0 and skip the
        // update; for example, a system scale of 1.3 is reset once to 1.0.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public void showProgressDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(msg);
        // create(false) builds a non-cancelable dialog, while showLoadingDialog uses the builder's
        // default create().
        progressDialog = tipBuilder.create(false);
        progressDialog.show();
    }

    public void showLoadingDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(msg);
        progressDialog = tipBuilder.create();
        progressDialog.show();
    }

    public void showLoading() {
        showLoadingDialog("");
    }

    // Names the subclasses use for the dialogs above
    public void showLoading(String msg) { showLoadingDialog(msg); }
    public void showLoadingMessage(String msg) { showLoadingDialog(msg); }
    public void showCancelableProgressDialog(String msg) { showLoadingDialog(msg); }
    public void showTip(View view, String msg) { showTipBrief(view, msg); }
    /**
     * With no view given, the dismissal is posted on the window's decor view.
     */
    public void showTip(String msg) { showTipBrief(getWindow().getDecorView(), msg); }
    public void showTopBarTip(View view, String msg) { showTipBrief(view, msg); }
    public void showErrorTip(View view, String msg) { showTipAlt(view, msg); }
    public void hideReportLoading() { dismissLoading(); }

    public void dismissLoading() {
        // The field is not nulled here, so a later show call still finds it and skips the dismiss
        // because it is no longer showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showDefaultProgressDialog() {
        showProgressDialog("");
    }

    public ReportLoadingDialog showReportLoading(String txt) {
        // Each call creates a new dialog that no field tracks; the caller holds the only
        // reference, and onDestroy does not close it.
        ReportLoadingDialog loadingDialog = new ReportLoadingDialog(context,txt,0);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 是否启用沉浸式状态栏，默认启用。
     */
    public boolean shouldUseImmersiveStatusBar() {
        return true;
    }

    public void showTipBrief(View view, String msg) {
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        tipBuilder.setTipWord(msg);
        tipDialog = tipBuilder.create();
        tipDialog.show();
        // The delayed dismiss acts on whatever tipDialog holds one second later, so a newer tip
        // shown within that second is closed early by the older callback.
        view.postDelayed(this::dismissTipDialog, 1000L);
    }

    public void showTipAlt(View view, String msg) {
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        tipBuilder.setTipWord(msg);
        tipDialog = tipBuilder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000L);
    }

    public void showSuccessTip(View view, String msg) {
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        tipBuilder.setTipWord(msg);
        tipDialog = tipBuilder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000L);
    }

    /**
     * 关闭正在显示的提示框
     */
    public final void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the back animation unless a subclass overrides the transition after
        // super.finish, as LauncherActivity does.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops event delivery to an activity that is being destroyed; only
        // activities that called registerEventBus are registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public void registerEventBus() {
        // The isRegistered guard makes repeated calls harmless, because EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
