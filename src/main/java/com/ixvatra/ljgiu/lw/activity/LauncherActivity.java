/*
 * Serves as the launch screen: BaseActivity.onCreate binds its layout and then calls init, which
 * either closes at once when the task was only brought to the front, or resets splash and ad
 * timing state, sets up analytics and starts MainActivity before finishing.
 */
package com.ixvatra.ljgiu.lw.activity;

import app.core.base.common.login.AuthConfig;
import app.login.auth.UserManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lfueneo.ghen.R;
import com.ixvatra.ljgiu.lw.ad.AdActivity;
import com.ixvatra.ljgiu.lw.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    public FrameLayout mSplashContainer;

    /**
     * BaseActivity.finish sets its back animation after super.finish, so the zero-duration call
     * that follows replaces it.
     */
    @Override
    public void finish() {
        super.finish();
//        关闭转场动画
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }


    @Override
    public void init() {
        //已有任务被带到前台时直接关闭启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Clearing the splash flag and both static ad times gives each fresh launch a clean start
        // for AdActivity subclasses.
        UserManager.getInstance().setSplashShown(false);
        AdActivity.adShownTime = 0;
        AdActivity.lastAdTime = 0;

        if(AuthConfig.umengReady){
            AuthConfig.prepareUmeng();
        }

        goToMain();
    }

    public final void goToMain() {
        // Analytics is configured before MainActivity starts, with the channel read from string
        // resources.
        initUmeng();
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    public final void initUmeng() {
        UMConfigure.init(this, AuthConfig.appKey,
                getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


    @Override
    public void onDestroy() {
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
