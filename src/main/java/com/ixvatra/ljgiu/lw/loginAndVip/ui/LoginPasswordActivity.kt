/*
 * One handler serves both the login and register buttons. After a fast-click guard, it requires a
 * phone number and a password of at least 6 characters. It then sends the encrypted password
 * through registerUser: to api/doRegisterOnNew when the clicked view is login_register, or to the
 * default login path otherwise.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.view.View
import android.widget.EditText
import app.common.base.base.data.PasswordEncryptor
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R.id
import tai.mengzhu.circle.util.ext.ClickGuard

/** Login, or registration, with phone number and password. */
class LoginPasswordActivity : LoginBaseActivity() {

    override fun getLayoutId(): Int = com.lfueneo.ghen.R.layout.login_activity_password

    override fun getTopBar(): QMUITopBarLayout = findViewById(id.topBar)

    override fun init() {
        initViews()
        getTopBar().setTitle("账号密码登录")
    }

    fun loginPasswordBtnClick(v: View) {
        if (ClickGuard.isFastClick()) return
        val phone = findViewById<EditText>(id.login_username).text.toString().trim()
        val password = findViewById<EditText>(id.login_password).text.toString()
        when {
            phone.isEmpty() -> showTipAlt(getTopBar(), "请输入手机号")
            // The length is checked on the untrimmed text, so spaces count; e.g. five characters
            // stop here with the tip.
            password.length < 6 -> showTipAlt(getTopBar(), "密码的长度不能少于6个字符")
            // The phone number is sent as both username and nickname, with loginType "1".
            v.id == id.login_register -> registerUser(phone, phone, PasswordEncryptor.encrypt(password), "1", "api/doRegisterOnNew")
            else -> registerUser(phone, phone, PasswordEncryptor.encrypt(password), "1")
        }
    }
}
