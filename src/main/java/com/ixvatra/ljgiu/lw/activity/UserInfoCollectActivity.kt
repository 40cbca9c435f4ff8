/*
 * Shows a list of personal-information categories that only a logged-in user can open. The
 * companion start checks the login state and sends anyone else to the login screen. init sets up
 * the top bar and its back button, then initClicks wires the four rows, each opening
 * PrivacyActivity with its own integer code. Every tap handler uses the same 400 ms per-view
 * debounce, which reads and stores the last click time through ViewClickKt.
 */
package com.ixvatra.ljgiu.lw.activity

import org.jetbrains.anko.internals.AnkoInternals
import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager

import android.content.Context
import android.widget.Checkable
import android.widget.TextView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

class UserInfoCollectActivity : BaseActivity() {

    companion object {
        /**
         * Only a logged-in user reaches this screen, opened with an empty extras array so no
         * intent extras are passed; anyone else goes to LoginIndexActivity with false as its
         * second argument.
         */
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin) {
                AnkoInternals.internalStartActivity(context, UserInfoCollectActivity::class.java, arrayOf<Pair<String, Any?>>())
            }else{
                LoginIndexActivity.start(context,false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return com.lfueneo.ghen.R.layout.activity_user_info_collect
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("个人信息收集清单")
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Same debounce as the rows: if the last click was at 1000 ms, a tap at 1300 ms
                // (gap 300) is dropped, while one at 1401 ms passes and stores 1401 as the new
                // last click, so a fast second tap cannot call finish again.
                if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                    ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                    finish()
                }
            }
        }
        // The rows are wired after the top bar is set up, using views looked up from the inflated
        // layout.
        initClicks()
    }

    fun initClicks() {

        // Taps within 400 ms of the previous one are ignored; checkable views always pass
        val tvUserInfo = findViewById<TextView>(R.id.tvUserInfo)
        tvUserInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvUserInfo) > 400L || tvUserInfo is Checkable) {
                ViewClickKt.setLastClickTime(tvUserInfo, currentTimeMillis)
                // Inside the listener lambda, this still refers to the activity, so it serves as
                // the Context; each row passes its own code, from 4 to 7, to
                // PrivacyActivity.start.
                PrivacyActivity.start(this, 4)
            }
        }
        val tvUserIdCardInfo = findViewById<TextView>(R.id.tvUserIdCardInfo)
        tvUserIdCardInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvUserIdCardInfo) > 400L || tvUserIdCardInfo is Checkable) {
                ViewClickKt.setLastClickTime(tvUserIdCardInfo, currentTimeMillis)
                PrivacyActivity.start(this, 5)
            }
        }
        val tvUserServiceInfo = findViewById<TextView>(R.id.tvUserServiceInfo)
        tvUserServiceInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvUserServiceInfo) > 400L || tvUserServiceInfo is Checkable) {
                ViewClickKt.setLastClickTime(tvUserServiceInfo, currentTimeMillis)
                PrivacyActivity.start(this, 6)
            }
        }
        val tvUserDevice = findViewById<TextView>(R.id.tvUserDevice)
        tvUserDevice.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvUserDevice) > 400L || tvUserDevice is Checkable) {
                ViewClickKt.setLastClickTime(tvUserDevice, currentTimeMillis)
                PrivacyActivity.start(this, 7)
            }
        }

    }

}
