/*
 * Base for screens that pass through an ad or login flow before continuing. Each show or jump
 * method records the calling class in the static pendingClassName and then navigates away. The
 * EventBus handlers registered in onCreate call onSkipAd or onLoginSuccess only on instances whose
 * class name matches. Because the field is static, the latest request overwrites any earlier one,
 * and the ad times are static fields that the launcher resets.
 */
package com.ixvatra.ljgiu.lw.ad;

import app.core.base.common.ad.AdCloseEvent;
import app.core.base.common.ad.ChannelRouter;
import app.login.auth.UserManager;

import android.os.Bundle;

import com.ixvatra.ljgiu.lw.base.BaseActivity;
import com.ixvatra.ljgiu.lw.loginAndVip.model.UserEvent;
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity;
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告 Activity 基类：跳转广告页，广告关闭或登录后回调发起跳转的子类。
 */
public abstract class AdActivity extends BaseActivity {

    public static long lastAdTime = 0;
    public static  long adShownTime = 0;

    // 发起广告跳转的页面类名，用于只回调该页面
    public static String pendingClassName = null;

    public void onSkipAd() {
    }

    public void onLoginSuccess() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // The pending class is cleared before the callback, so a second close event reaches no
        // one.
        if (getClass().getName().equals(pendingClassName)) {
            pendingClassName = null;
            onSkipAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent event) {
        // pendingClassName stays set here, so each later UserEvent while logged in calls
        // onLoginSuccess again.
        if (UserManager.getInstance().isLoggedIn() &&
                getClass().getName().equals(pendingClassName)) {
            onLoginSuccess();
        }
    }


    public void showAdDefault() {
        lastAdTime = 0;
        pendingClassName = getClass().getName();
        ChannelRouter.getInstance().navigate(currentActivity);
    }

    public void showAd() { showAdDefault(); }

    /** Ads are loaded when shown (the ad stand-in needs no preload). */
    public void loadAd() { }

    public void jumpToLogin() {
        pendingClassName = getClass().getName();
        LoginIndexActivity.start(this, false);
    }

    public void showAdForKey(String key) {
        // When vipDialogShowing(key) is true, onSkipAd runs at once, with no navigation and no
        // pending class recorded.
        if (FuncSwitchUtils.vipDialogShowing(key)) {
            onSkipAd();
            return;
        }
        pendingClassName = getClass().getName();
        ChannelRouter.getInstance().navigate(currentActivity);
    }

    public void showAdByType(int type) {
        if (FuncSwitchUtils.checkUseLimit(type,2)) {
            onSkipAd();
            return;
        }
        pendingClassName = getClass().getName();
        ChannelRouter.getInstance().navigate(currentActivity);
    }
}
