/*
 * Lets a signed-in user change their password through three password fields, each with a show/hide
 * toggle, checked locally and then sent to the server. Clicks reach changePasswordBtnClick, which
 * either flips one field's visibility or, for the change button, calls validateInput.
 * validateInput calls updatePassword only when every check passes. updatePassword posts both
 * passwords encrypted by PasswordEncryptor with the stored user's username, and on code 200 saves
 * the returned User before closing the page. A loading indicator is shown before the request and
 * dismissed in both the success and error callbacks.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.Toast
import app.common.base.base.data.PasswordEncryptor
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.lfueneo.ghen.R as AppR
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.ixvatra.ljgiu.lw.loginAndVip.model.User
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = AppR.layout.login_activity_change_password

    /**
     * Adds the back button to the top bar and makes the bar's background fully transparent.
     */
    override fun init() {
        val view: QMUIAlphaImageButton =
            findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(AppR.mipmap.login_back, AppR.id.top_bar_left_image)
        // Closes the page; taps within 400 ms of the previous one are ignored
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View) {
                val now: Long = System.currentTimeMillis()
                // Checkable views skip the time check, so they react to every tap.
                if (now - ViewClickKt.getLastClickTime(view) > 400L || view is Checkable) {
                    // The time is recorded only for accepted taps, so the 400 ms window runs from
                    // the last tap that closed the page.
                    ViewClickKt.setLastClickTime(view, now)
                    finish()
                }
            }
        })
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
    }

    /**
     * Works out which view was tapped by comparing v with views looked up by id. The ClickGuard
     * check returns first, so fast repeat taps are dropped for the toggles and for the change
     * button alike.
     */
    fun changePasswordBtnClick(v: View) {
        if (ClickGuard.isFastClick()) {
            return
        }
        if (v == findViewById<QMUIAlphaImageButton>(R.id.login_password_op)) {
            // The button's selected state is the only record of whether its field is shown, and
            // each tap inverts it.
            findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setSelected(!findViewById<QMUIAlphaImageButton>(R.id.login_password_op).isSelected())
            if (findViewById<QMUIAlphaImageButton>(R.id.login_password_op).isSelected()) {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setImageResource(AppR.mipmap.login_password_show)
                // HideReturnsTransformationMethod shows the password as plain text.
                // PasswordTransformationMethod in the other branch masks it again.
                findViewById<EditText>(R.id.login_password)
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op).setImageResource(AppR.mipmap.login_password_hide)
                findViewById<EditText>(R.id.login_password)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Puts the cursor at the end of the text after the switch, for example at 8 for an
            // eight-character entry.
            findViewById<EditText>(R.id.login_password)
                .setSelection(findViewById<EditText>(R.id.login_password).length())
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.login_password_op1)) {
            findViewById<QMUIAlphaImageButton>(R.id.login_password_op1).setSelected(!findViewById<QMUIAlphaImageButton>(R.id.login_password_op1).isSelected())
            if (findViewById<QMUIAlphaImageButton>(R.id.login_password_op1).isSelected()) {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op1).setImageResource(AppR.mipmap.login_password_show)
                findViewById<EditText>(R.id.login_password1)
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op1).setImageResource(AppR.mipmap.login_password_hide)
                findViewById<EditText>(R.id.login_password1)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            findViewById<EditText>(R.id.login_password1)
                .setSelection(findViewById<EditText>(R.id.login_password1).length())
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.login_password_op2)) {
            findViewById<QMUIAlphaImageButton>(R.id.login_password_op2).setSelected(!findViewById<QMUIAlphaImageButton>(R.id.login_password_op2).isSelected())
            if (findViewById<QMUIAlphaImageButton>(R.id.login_password_op2).isSelected()) {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op2).setImageResource(AppR.mipmap.login_password_show)
                findViewById<EditText>(R.id.login_password2)
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op2).setImageResource(AppR.mipmap.login_password_hide)
                findViewById<EditText>(R.id.login_password2)
                    .setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            findViewById<EditText>(R.id.login_password2)
                .setSelection(findViewById<EditText>(R.id.login_password2).length())
        } else if (v == findViewById<QMUIAlphaTextView>(R.id.change)) {
            validateInput()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own tip: the
     * current password must not be empty, then the new password must not be empty, must be at
     * least 6 characters, and must equal the confirmation. For example, a 5-character new password
     * fails the length check even when the confirmation matches. The current password has no
     * length check, and nothing is trimmed.
     */
    fun validateInput() {
        val currentPassword: String = findViewById<EditText>(R.id.login_password).getText().toString()
        if (currentPassword.length == 0) {
            showTipAlt(findViewById(R.id.topBar), "请输入当前密码")
        } else {
            val newPassword: String = findViewById<EditText>(R.id.login_password1).getText().toString()
            if (newPassword.length == 0) {
                showTipAlt(findViewById(R.id.topBar), "请输入新密码")
            } else if (newPassword.length < 6) {
                showTipAlt(findViewById(R.id.topBar), "新密码的长度不能少于6个字符")
            } else if (findViewById<EditText>(R.id.login_password2).getText().toString() != newPassword) {
                showTipAlt(findViewById(R.id.topBar), "密码不一致")
            } else {
                updatePassword(currentPassword, newPassword)
            }
        }
    }

    fun updatePassword(oldPassword: String, newPassword: String) {
        showLoading("请稍后...")
        // The new password is encrypted once here, so the value sent to the server is the same one
        // stored locally on success.
        val encryptedNewPassword: String = PasswordEncryptor.encrypt(newPassword)
        val request: RxHttpFormParam = RxHttp.postForm("api/updatePswOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", UserManager.getInstance().getUser().username)
        request.add("oldPsw", PasswordEncryptor.encrypt(oldPassword))
        request.add("newPsw", encryptedNewPassword)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(ApiModel::class.java)
            .to(RxLife.toMain<ApiModel>(this))
            .subscribe(
                { model ->
                    dismissLoading()
                    // Only code 200 counts as success. The saved user is the server's obj, with
                    // its password replaced by the encrypted new one.
                    if (model.code == 200) {
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
                        val currentUser: User = model.obj
                        currentUser.password = encryptedNewPassword
                        UserManager.getInstance().saveUser(currentUser)
                        finish()
                    } else if (TextUtils.isEmpty(model.msg)) {
                        showTipAlt(findViewById(R.id.topBar), "网络异常，请重试！")
                    } else {
                        showTipAlt(findViewById(R.id.topBar), model.msg)
                    }
                },
                { e ->
                    dismissLoading()
                    // Any request error shows the same fixed failure tip, whatever the exception
                    // was.
                    showTipAlt(findViewById(R.id.topBar), "密码修改失败")
                })
    }
}
