/*
 * Shows the signed-in user's profile and membership state, reading everything from
 * UserManager.instance. init wires the top bar and the result launcher for the membership page,
 * applies the FuncSwitchUtils visibility switch, then fills in the profile and membership views.
 * Taps go through userBtnClick, which opens other screens, logs out, or starts account deletion.
 * Deletion runs from a confirmation dialog to deleteAccount's form post, and only a code-200 reply
 * logs the user out and closes the page.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import tai.mengzhu.circle.util.ext.ClickGuard
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager
import app.login.auth.VipTypeLabels
import com.rxjava.rxlife.RxLife

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.AdConfigModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

import rxhttp.wrapper.param.RxHttp

class UserActivity : BaseActivity() {
    /**
     * Assigned in init and used by userBtnClick; it stays null until init has run, and the launch
     * call then does nothing.
     */
    var vipCenterLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.login_activity_userinfo
    }

    override fun init() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("个人中心")
        // 返回按钮：400ms 内的重复点击无效，Checkable 控件不受限制
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // The last-click time is stored per view and the gap must be strictly over 400 ms:
                // clicks at 1000 and 1300 ms close the page only once, while a later click at 1500
                // ms passes.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                    ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                    finish()
                }
            }
        })
        //启动Activity监听器：返回是否为VIP并刷新页面
        vipCenterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // A cancelled return leaves the membership views as they were.
                refreshVipInfo()
            }
        }
        // refreshVipInfo may later re-show limitDayLayout, but only while this same switch is on.
        if (FuncSwitchUtils.isShowFunc()) {
            findViewById<RelativeLayout>(R.id.viewVipType).visibility=View.VISIBLE
            findViewById<RelativeLayout>(R.id.limitDayLayout).visibility=View.VISIBLE
            findViewById<TextView>(R.id.vipState).visibility=View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.viewVipType).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.limitDayLayout).visibility=View.GONE
            findViewById<TextView>(R.id.vipState).visibility=View.GONE
        }
        updateUserInfo()
        // This runs after the visibility switch because it can hide limitDayLayout again when
        // there is no day count.
        refreshVipInfo()
    }

    fun refreshVipInfo() {
        val user = UserManager.instance.user
        if (UserManager.instance.isVip) {
            findViewById<TextView>(R.id.continueVip).visibility=View.GONE
            findViewById<TextView>(R.id.vipState).text="已开通会员"
            // When vipType is null or empty, the vipType view keeps whatever text it already had.
            if (user.vipType != null && user.vipType.isNotEmpty()) {
                findViewById<TextView>(R.id.vipType).text =
                    VipTypeLabels.getVipTypeLabel(user.vipType)
            }
            // Type "0" wins over vipDay and leaves limitDayLayout's visibility as init set it.
            if ("0" == user.vipType) {
                findViewById<TextView>(R.id.vipAvailableDays).text =
                    "长期"
            } else if (TextUtils.isEmpty(user.vipDay)) {
                // For example, vipType "1" with an empty vipDay hides the row even when the switch
                // is on.
                findViewById<RelativeLayout>(R.id.limitDayLayout).visibility=View.GONE
            } else {
                if (FuncSwitchUtils.isShowFunc()) {
                    findViewById<RelativeLayout>(R.id.limitDayLayout).visibility=View.VISIBLE
                }
                findViewById<TextView>(R.id.vipAvailableDays).text =
                    user.vipDay
            }
        } else {
            // The non-member branch resets all four fields, so a refresh after membership ends
            // overwrites the earlier member values.
            findViewById<TextView>(R.id.continueVip).visibility=View.VISIBLE
            findViewById<TextView>(R.id.vipState).text="未开通会员"
            findViewById<TextView>(R.id.vipType).text="普通用户"
            findViewById<TextView>(R.id.vipAvailableDays).text="0"
        }
    }

    fun updateUserInfo() {
        if (UserManager.instance.isDefaultAvatar) {
            findViewById<QMUIRadiusImageView2>(R.id.header).setImageResource(com.lfueneo.ghen.R.mipmap.ic_launcher)
        } else {
            findViewById<QMUIRadiusImageView2>(R.id.header).setImageResource(com.lfueneo.ghen.R.mipmap.login_default_head)
        }
        val user = UserManager.instance.user
        // Login type "1" shows username in both fields and allows a password change; any other
        // type shows nickName and hides that row.
        if ("1" == user.loginType) {
            findViewById<TextView>(R.id.username).setText(user.username)
            findViewById<TextView>(R.id.nick).setText(user.username)
            findViewById<RelativeLayout>(R.id.changePassword).visibility=View.VISIBLE
        } else {
            findViewById<TextView>(R.id.username).setText(user.nickName)
            findViewById<TextView>(R.id.nick).setText(user.nickName)
            findViewById<RelativeLayout>(R.id.changePassword).visibility=View.GONE
        }
    }

    fun showDeleteAccountDialog() {
        // 显示注销确认弹窗
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
        builder.addAction(
            "取消"
        ) { dialog, index -> dialog.dismiss() }
        // The second action dismisses first and then starts the network call; the first action
        // only closes the dialog.
        builder.addAction(
            "注销"
        ) { dialog, index ->
            dialog.dismiss()
            deleteAccount()
        }
        builder.show()
    }

    fun deleteAccount() {
        showLoading()
        // Sends the current user's username and password with the app id as form fields.
        val request = RxHttp.postForm("api/delAccount")
        request.add("username", UserManager.instance.user.username)
        request.add("appid", "YOUR_APP_ID")
        request.add("password", UserManager.instance.user.password)
        // RxLife.toMain delivers the callbacks on the main thread and ties them to this activity's
        // lifecycle.
        request.asClass(AdConfigModel::class.java).to(
            RxLife.toMain(this)
        ).subscribe({ model: AdConfigModel ->
            dismissLoading()
            // Any other code, like a network error, shows the same tip and keeps the user logged
            // in.
            if (model.code == 200) {
                UserManager.instance.logout()
                Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
                finish() // 关闭页面
            } else {
                showTipAlt(findViewById<QMUITopBarLayout>(R.id.topBar), "注销失败，请重试")
            }
        }, { e: Throwable? ->
            dismissLoading()
            showTipAlt(findViewById<QMUITopBarLayout>(R.id.topBar), "注销失败，请重试")
        })
    }

    fun userBtnClick(view: View) {
        // ClickGuard is shared by every button routed here, so rapid taps on different buttons are
        // also dropped.
        if (ClickGuard.isFastClick()) {
            return
        }
        // Views are matched by comparing them with the looked-up views, and a view that matches
        // none is ignored.
        if (view == findViewById<RelativeLayout>(R.id.changePassword)) {
            // 跳转到修改密码页面
            val intent = Intent(this, ChangePasswordActivity::class.java)
            startActivity(intent)
        } else if (view == findViewById<TextView>(R.id.continueVip)) {
            // 继续开通会员
            val intent = Intent(this, VipCenterActivity::class.java)
            // Launching through the launcher rather than startActivity is what triggers
            // refreshVipInfo on return.
            vipCenterLauncher?.launch(intent)
        } else if (view == findViewById<TextView>(R.id.loginOut)) {
            // 退出登录
            UserManager.instance.logout()
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        } else if (view == findViewById<TextView>(R.id.delAccount)) {
            showDeleteAccountDialog()
        }
    }

}
