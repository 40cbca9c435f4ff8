package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.login.auth.UserManager
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

/**
 * The login screens: a login that succeeds keeps the user in UserManager and closes the screen with RESULT_OK
 * (when it was opened to buy, the VIP centre follows).
 */
abstract class LoginBaseActivity : BaseActivity() {

    val isBuy: Boolean by lazy { intent.getBooleanExtra("isBuy", false) }

    /** Another login screen opened from this one; its success closes this one too. */
    lateinit var otherLoginLauncher: ActivityResultLauncher<Intent>

    abstract fun getTopBar(): QMUITopBarLayout

    open fun releaseLogin() {}

    open fun initViews() {
        getTopBar().addLeftBackImageButton().setOnClickListener { finish() }
        otherLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun loginWithHuawei() = showTipAlt(getTopBar(), "华为账号登录不可用")

    fun loginWithWechat() = showTipAlt(getTopBar(), "微信登录不可用")

    /** Logs in with the password as it is stored (encrypted); the server registers a new one-key user on first use. */
    fun registerUser(username: String, nickName: String, password: String, loginType: String, path: String = "api/doLoginOnNew") {
        showLoading("正在登录")
        RxHttp.postForm(path).add("appid", "YOUR_APP_ID").add("username", username).add("nickName", nickName)
            .add("pwd", password).add("loginType", loginType)
            .add("appname", getString(R.string.app_name)).add("packageName", packageName)
            .asClass(ApiModel::class.java).to(RxLife.toMain<ApiModel>(this))
            .subscribe({
                dismissLoading()
                if (it.code == 200) {
                    it.obj.password = password
                    UserManager.getInstance().saveUser(it.obj)
                    releaseLogin()
                    if (isBuy) VipCenterActivity.start(this)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showTipAlt(getTopBar(), it.msg ?: "登录失败，请重试")
                }
            }, {
                dismissLoading()
                showTipAlt(getTopBar(), "网络异常，请重试！")
            })
    }
}
