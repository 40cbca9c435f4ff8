/*
 * Shows the login landing screen, which offers one-tap login with the device's own phone number
 * next to the other login routes. init watches OneKeyLoginManager's result LiveData to set
 * loginState and then starts a prefetch. The mobile button opens the authorization page only once
 * that state is 1. The token from that page goes to verifyToken, which posts a signed form request
 * and, on code 200, registers the returned phone number. Failures call resetState, which releases
 * the SDK connection, hides the page and prefetches again.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import com.rxjava.rxlife.RxLife
import tai.mengzhu.circle.util.ext.ClickGuard
import app.login.auth.OneKeyLoginManager

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.sdk.Unicorn.base.module.manager.SDKManager
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R.id
import com.ixvatra.ljgiu.lw.activity.PrivacyActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.MobileLoginCheckModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.MobileLoginModel

import com.common.base.core.login.Signer
import rxhttp.wrapper.param.RxHttp

import com.lfueneo.ghen.R

import org.jetbrains.anko.internals.AnkoInternals

import java.util.HashMap
import java.util.UUID

class LoginIndexActivity : LoginBaseActivity() {

    /** 预取号状态：0 获取中，1 成功，2 失败 */
    private var loginState = 0

    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.login_activity_login_index
    }

    override fun getTopBar(): QMUITopBarLayout {
        return findViewById(id.topBar)
    }

    /**
     * The observer is attached before prefetch() so that the prefetch result can update
     * loginState; a null value leaves the state unchanged.
     */
    override fun init() {
        // 登录页面初始化
        initViews()
        val tvWelcome = findViewById<TextView>(id.tvWelcome)
        tvWelcome.text = "欢迎登录" + getString(R.string.app_name)
        //监听一键登录状态
        OneKeyLoginManager.getInstance().getResultLiveData().observe(this, { mobileLoginModel: MobileLoginModel? ->
            mobileLoginModel ?: return@observe
            // A true prefetch result gives 1 and anything else gives 2; the state stays 0 until a
            // result arrives.
            loginState = if (mobileLoginModel.isPrefetchResult) 1 else 2
        })
        OneKeyLoginManager.getInstance().prefetch()
        // launch opens this screen only when this mobile value is non-empty, so the label has a
        // number to show.
        findViewById<TextView>(id.tvMobile).text= OneKeyLoginManager.getInstance().loginResult.mobile
    }
    /**
     * Hook from the base class; here it only hides the authorization page.
     */
    override fun releaseLogin() {
        OneKeyLoginManager.getInstance().hideLoginPage()
    }

    /**
     * Called only from onGetTokenSuccess, after the authorization page has been closed and the SDK
     * connection released.
     */
    private fun verifyToken(token: String, accessToken: String) {
        val params = HashMap<String, String>()
        //Token：由APP前端SDK从云盾一键登录SDK中获取。
        params["token"] = token
        //accessToken：由APP前端SDK从云盾一键登录SDK中获取。
        params["accessToken"] = accessToken
        //秘钥ID
        params["secretId"] = "YOUR_SECRET_ID"
        //BusinessId
        params["businessId"] = ""
        //API版本号
        params["version"] = "v1"
        //时间戳
        params["timestamp"] = System.currentTimeMillis().toString()
        //随机数：去掉横线的UUID
        val uuid = UUID.randomUUID().toString()
        // A UUID string has 36 characters, and removing its 4 hyphens leaves a 32-character nonce.
        params["nonce"] = uuid.replace("-", "")

        //签名结果：使用secretKey对请求参数签名
        val authURL = "https://ye.dun.163.com/v1/oneclick/check"
        val request = RxHttp.postForm(authURL)
        request.addAll(params)
        //secretKey
        val fSecretKey = "YOUR_SECRET_KEY"
        // The signature is computed from the same map already added to the request, so every
        // posted field is signed except the signature itself.
        request.add("signature", Signer.sign(fSecretKey, params))
        val context = this
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(MobileLoginCheckModel::class.java)
                .to(RxLife.toMain<MobileLoginCheckModel>(this))
                .subscribe({ mobileLoginCheckModel: MobileLoginCheckModel ->
                    if (mobileLoginCheckModel.code == 200) {
                        // The phone number from the response is passed as all three of the first
                        // registerUser arguments.
                        val phone = mobileLoginCheckModel.data.phone
                        //使用返回的手机号完成注册或登录
                        context.registerUser(phone, phone, phone, "5")
                    } else {
                        // For any code other than 200, resetState sets loginState back to 0 and
                        // starts a new prefetch before the tip is shown.
                        dismissLoading()
                        resetState()
                        println(mobileLoginCheckModel.code.toString() + ", " + mobileLoginCheckModel.msg)
                        context.showTipAlt(findViewById(id.topBar), "登录失败，请重试")
                    }
                }, { throwable: Throwable? ->
                    context.dismissLoading()
                    // On a request error only the loading indicator is cleared and a tip is shown;
                    // loginState keeps its value.
                    context.showTipAlt(findViewById(id.topBar), "网络异常，请重试！")
                })
    }

    /**
     * 拉起授权页面
     */
    private fun startQuickLogin() {
        val listener = object : QuickLoginTokenListener() {
            //获取token成功
            override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
                println("MobileLogin: onGetTokenSuccess")
                //通过OneKeyLoginManager关闭授权页
                OneKeyLoginManager.getInstance().quitLoginPage()
                SDKManager.releaseConnect(App.appContext)
                verifyToken(YDToken, accessCode)

            }

            //获取token失败
            override fun onGetTokenError(YDToken: String, msg: String) {
                println("MobileLogin: onGetTokenError: $msg")
                dismissLoading()
                OneKeyLoginManager.getInstance().quitLoginPage()
                // An empty SDK message falls back to the default failure text.
                showTipAlt(findViewById(id.topBar), if (msg.isEmpty()) "登陆失败" else msg)
                resetState()
            }

            // Cancelling only clears loading and shows a tip; loginState is not reset.
            override fun onCancelGetToken() {
                dismissLoading()
                showTipAlt(findViewById(id.topBar), "取消本机号码一键登录")
            }
        }

        OneKeyLoginManager.getInstance().startOnePassLogin(listener)
    }

    /**
     * Dispatches by comparing v's identity with each view. Taps that ClickGuard reports as too
     * fast are dropped.
     */
    fun loginIndexBtnClick(v: View) {
        if (ClickGuard.isFastClick()) {
            return
        }
        when {
            v === findViewById<QMUIAlphaTextView>(id.login_huawei) -> {
                loginWithHuawei()
            }
            v === findViewById<QMUIAlphaTextView>(id.login_wechat) -> {
                loginWithWechat()
            }
            v === findViewById<QMUIAlphaTextView>(id.login_mobile) -> {
                startMobileLogin()
            }
            v === findViewById<QMUIAlphaTextView>(id.login_password) -> {
                // The isBuy flag is forwarded, and the password screen is started through
                // otherLoginLauncher.
                val passwordIntent = Intent(context, LoginPasswordActivity::class.java)
                passwordIntent.putExtra("isBuy",isBuy)
                otherLoginLauncher.launch(passwordIntent)
            }
            v === findViewById<TextView>(id.login_privacy_policy) -> {
                // The privacy-policy link passes 0 and the user-agreement link passes 1.
                PrivacyActivity.start(context, 0)
            }
            v === findViewById<TextView>(id.login_user_agreement) -> {
                PrivacyActivity.start(context, 1)
            }
            v === findViewById<LinearLayout>(id.login_policy) -> {
                // Toggles the agreement box. startMobileLogin reads this selected state, and the
                // icon is swapped to match it.
                findViewById<ImageView>(id.login_policy_agree).isSelected = !findViewById<ImageView>(id.login_policy_agree).isSelected
                if (findViewById<ImageView>(id.login_policy_agree).isSelected) {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(com.lfueneo.ghen.R.mipmap.login_checkbox_sel)
                } else {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(com.lfueneo.ghen.R.mipmap.login_checkbox_nor)
                }
            }
        }
    }

    /**
     * With the state at 0, further mobile taps only show the wait tip until the new prefetch
     * reports back.
     */
    private fun resetState() {
        loginState = 0
        SDKManager.releaseConnect(App.appContext)
        OneKeyLoginManager.getInstance().hideLoginPage()
        OneKeyLoginManager.getInstance().prefetch()
    }

    /**
     * For example, if the box is unchecked, the call returns after the tip. With state 2, the tip
     * is shown and a retry prefetch begins.
     */
    private fun startMobileLogin() {

        //请阅读并同意隐私以及用户协议
        if (!findViewById<ImageView>(id.login_policy_agree).isSelected) {
            showTipAlt(findViewById(id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        //预取号成功才拉起授权页
        when (loginState) {
            0 -> {
                //获取本机号码中。。请稍后
                showTipAlt(findViewById(id.topBar), "正在获取本机号码, 请稍后")
            }
            1 -> {
                showLoading("正在登录")
                //拉起授权页
                startQuickLogin()
            }
            2 -> {
                // The manager's message is preferred; if it is empty, the default hint is shown
                // instead.
                val loginResult = OneKeyLoginManager.getInstance().loginResult.msg
                showTipAlt(findViewById(id.topBar), if (loginResult.isNotEmpty()) loginResult else "获取本机号码失败\n请检查移动数据是否开启")
                resetState()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean = false) = launch(context, isBuy)

        @JvmStatic
        fun launch(context: Context?, isBuy: Boolean = false) {
            // A non-null loginResult with a non-empty mobile opens this screen; otherwise the
            // password screen opens. A null context starts nothing.
            if (OneKeyLoginManager.getInstance().loginResult != null
                    && OneKeyLoginManager.getInstance().loginResult.mobile.isNotEmpty()) {
                context?.run { AnkoInternals.internalStartActivity(this, LoginIndexActivity::class.java, arrayOf("isBuy" to isBuy)) }
            } else {
                context?.run { AnkoInternals.internalStartActivity(this, LoginPasswordActivity::class.java, arrayOf("isBuy" to isBuy)) }
            }
        }
    }
}
