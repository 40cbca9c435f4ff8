/*
 * Gives every fragment one shared lifecycle. The layout is inflated, EventBus registration
 * follows, and initKotlinWidget runs once the view exists. The pager hint, resume/pause and
 * hide/show are merged through dispatchVisible into one visible flag, so subclasses hear only real
 * changes. Loading and tip dialogs are kept one at a time in their fields. onDestroyView undoes
 * what onViewCreated set up: it unregisters from EventBus and closes both dialogs.
 */
package com.ixvatra.ljgiu.lw.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Template for all fragments: inflates getLayoutId, registers with EventBus when the fragment has
 * {@code @Subscribe} methods, then calls initKotlinWidget. onVisibleChange and onVisible follow the
 * pager's user-visible hint, resume/pause and hide/show.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and never cleared here. The dialog builders below use it, so they need the
     * fragment to be attached first.
     */
    public Context mContext;
    public Activity mActivity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * The last state passed to onVisibleChange. It starts false, so an early
     * dispatchVisible(false) calls nothing.
     */
    private boolean visible;

    public abstract int getLayoutId();

    /**
     * Runs once the view exists (kotlinx synthetic views can be used from here).
     */
    public void initKotlinWidget() {
    }

    /**
     * Called with the new value only when the combined visibility really changes.
     */
    public void onVisibleChange(boolean isVisible) {
    }

    /**
     * Each time the fragment becomes visible to the user.
     */
    public void onVisible() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot stays false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws for a subscriber without @Subscribe methods, so only those register.
        for (Method method : getClass().getDeclaredMethods()) {
            // getDeclaredMethods sees only the runtime class's own methods, so @Subscribe methods
            // that exist only in a superclass do not cause registration.
            if (method.isAnnotationPresent(Subscribe.class)) {
                // The isRegistered check stops a second registration, which EventBus rejects by
                // throwing.
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
                break;
            }
        }
        initKotlinWidget();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored; onResume reads it later through
        // getUserVisibleHint.
        if (isResumed()) dispatchVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again counts as visible only while resumed and hinted visible. For example, show
        // while paused dispatches false, which changes nothing.
        dispatchVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    private void dispatchVisible(boolean isVisible) {
        // Example: pause sends false. Resume with hint true then flips false→true and calls
        // onVisibleChange(true) and onVisible. A second resume without a pause in between returns
        // here.
        if (visible == isVisible) return;
        visible = isVisible;
        onVisibleChange(isVisible);
        if (isVisible) onVisible();
    }

    public void showLoading(String msg) {
        // Closes any earlier loading dialog first, so the field never drops a dialog that is still
        // showing.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * An information tip over the page that closes after 1000 ms.
     */
    public void showTip(View view, String msg) {
        tip(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showTipAlt(View view, String msg) {
        tip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showSuccessTip(View view, String msg) {
        tip(view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    private void tip(View view, String msg, int iconType) {
        // Only one tip is shown at a time: a new tip closes the current one at once.
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
        QMUITipDialog dialog = new QMUITipDialog.Builder(mContext).setIconType(iconType).setTipWord(msg).create();
        tipDialog = dialog;
        dialog.show();
        // The timer captures the local dialog, not the field, so it closes only this tip even if a
        // newer one has replaced tipDialog.
        view.postDelayed(() -> {
            if (dialog.isShowing()) dialog.dismiss();
        }, 1000L);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so a recreated view can register again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        hideLoading();
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
        super.onDestroyView();
    }
}
