package com.ixvatra.ljgiu.lw.loginAndVip.ui

import RalvaRix.CsMJ4u11fCsMJ4u117u11f.upgqzqu102upgqzqu1024u102.HJbbp1u108HJbbp1uaa6u108_2
import com.common.base.core.util.click.ClickGuard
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
import qAlu3u126qAlu3ub99u126.C4Tfpu13fC4Tfpufb7u13f.qyYnou10bqyYnou36cu10b.KYDUXu124KYDUXu6e8u124_2

import org.litepal.R

import rC0FZu123rC0FZu3eeu123.Cucqb2u104Cucqb2u54fu104.upgqzqu102upgqzqu1024u102.G5Xciu109G5Xciu753u109.upgqzqu102upgqzqu1024u102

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

    override fun init() {
        // 登录页面初始化
        initViews()
        val tvWelcome = findViewById<TextView>(id.tvWelcome)
        tvWelcome.text = "欢迎登录" + getString(R.string.app_name)
        //监听一键登录状态
        OneKeyLoginManager.getInstance().getResultLiveData().observe(this, { mobileLoginModel: MobileLoginModel? ->
            mobileLoginModel ?: return@observe
            loginState = if (mobileLoginModel.isPrefetchResult) 1 else 2
        })
        OneKeyLoginManager.getInstance().prefetch()
        findViewById<TextView>(id.tvMobile).text= OneKeyLoginManager.getInstance().loginResult.mobile
    }
    override fun releaseLogin() {
        OneKeyLoginManager.getInstance().hideLoginPage()
    }

    private fun verifyToken(accessToken: String, eToken: String) {
        val params = HashMap<String, String>()
        //Token：由APP前端SDK从云盾一键登录SDK中获取。
        params["token"] = accessToken
        //accessToken：由APP前端SDK从云盾一键登录SDK中获取。
        params["accessToken"] = eToken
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
        params["nonce"] = uuid.replace("-", "")

        //签名结果：使用secretKey对请求参数签名
        val authURL = "https://ye.dun.163.com/v1/oneclick/check"
        val request = KYDUXu124KYDUXu6e8u124_2.`KYDUXĤKYDUXۨĤ`(authURL)
        request.lWetzįlWetz೬į(params)
        //secretKey
        val fSecretKey = "YOUR_SECRET_KEY"
        request.K7j9eīK7j9eयī("signature", Signer.sign(fSecretKey, params))
        val context = this
        request.eOSjPiąeOSjPiѱą(MobileLoginCheckModel::class.java)
                .Q3yemLĔQ3yemLরĔ(HJbbp1u108HJbbp1uaa6u108_2.nNttCUĆnNttCUޱĆ<MobileLoginCheckModel>(this))
                .Cucqb2ĄCucqb2ՏĄ({ mobileLoginCheckModel: MobileLoginCheckModel ->
                    if (mobileLoginCheckModel.code == 200) {
                        val phone = mobileLoginCheckModel.data.phone
                        //使用返回的手机号完成注册或登录
                        context.registerUser(phone, phone, phone, "5")
                    } else {
                        dismissLoading()
                        resetState()
                        println(mobileLoginCheckModel.code.toString() + ", " + mobileLoginCheckModel.msg)
                        context.showTipAlt(findViewById(id.topBar), "登录失败，请重试")
                    }
                }, { throwable: Throwable? ->
                    context.dismissLoading()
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
                showTipAlt(findViewById(id.topBar), if (msg.isEmpty()) "登陆失败" else msg)
                resetState()
            }

            override fun onCancelGetToken() {
                dismissLoading()
                showTipAlt(findViewById(id.topBar), "取消本机号码一键登录")
            }
        }

        OneKeyLoginManager.getInstance().startOnePassLogin(listener)
    }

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
                val passwordIntent = Intent(context, LoginPasswordActivity::class.java)
                passwordIntent.putExtra("isBuy",isBuy)
                otherLoginLauncher.launch(passwordIntent)
            }
            v === findViewById<TextView>(id.login_privacy_policy) -> {
                PrivacyActivity.launch(context, 0)
            }
            v === findViewById<TextView>(id.login_user_agreement) -> {
                PrivacyActivity.launch(context, 1)
            }
            v === findViewById<LinearLayout>(id.login_policy) -> {
                findViewById<ImageView>(id.login_policy_agree).isSelected = !findViewById<ImageView>(id.login_policy_agree).isSelected
                if (findViewById<ImageView>(id.login_policy_agree).isSelected) {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(com.lfueneo.ghen.R.mipmap.login_checkbox_sel)
                } else {
                    findViewById<ImageView>(id.login_policy_agree).setImageResource(com.lfueneo.ghen.R.mipmap.login_checkbox_nor)
                }
            }
        }
    }

    private fun resetState() {
        loginState = 0
        SDKManager.releaseConnect(App.appContext)
        OneKeyLoginManager.getInstance().hideLoginPage()
        OneKeyLoginManager.getInstance().prefetch()
    }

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
                val loginResult = OneKeyLoginManager.getInstance().loginResult.msg
                showTipAlt(findViewById(id.topBar), if (loginResult.isNotEmpty()) loginResult else "获取本机号码失败\n请检查移动数据是否开启")
                resetState()
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, isBuy: Boolean = false) {
            if (OneKeyLoginManager.getInstance().loginResult != null
                    && OneKeyLoginManager.getInstance().loginResult.mobile.isNotEmpty()) {
                context?.run { upgqzqu102upgqzqu1024u102.eOSjPiąeOSjPiѱą(this, LoginIndexActivity::class.java, arrayOf("isBuy" to isBuy)) }
            } else {
                context?.run { upgqzqu102upgqzqu1024u102.eOSjPiąeOSjPiѱą(this, LoginPasswordActivity::class.java, arrayOf("isBuy" to isBuy)) }
            }
        }
    }
}
