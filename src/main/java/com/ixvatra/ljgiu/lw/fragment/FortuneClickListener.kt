/*
 * Throttled click listener for the fortune-telling entry. A logged-out user is sent to the login
 * screen. A logged-in user first has the fragment's flag and pending function set, then sees
 * either the fragment's default dialog or a tips prompt, chosen by a feature switch.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import app.login.auth.UserManager
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils

class FortuneClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: ComposingStickFragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        // Repeated clicks within the interval are ignored, except on checkable views
        if (currentTimeMillis - lastClickTime > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, currentTimeMillis)
            val button = targetView as QMUIAlphaTextView

            if (UserManager.getInstance().isLogin) {
                // Both fields are written before either prompt is shown, so the fragment already
                // holds them when the dialog or the tips callback runs.
                fragment.flag = false
                fragment.pendingFunction = "funcFortuneTelling"
                // When the switch is off, the tips prompt gets InitListenerCallback, which calls
                // the fragment's onAdClosed.
                if (FuncSwitchUtils.isShowFunc()) fragment.showDefaultDialog()
                else GameTipsHelper.showTips(
                    fragment.mContext,
                    "key_game_tips_pai_pan",
                    InitListenerCallback(fragment)
                )
            } else {
                LoginIndexActivity.launch(fragment.mContext)
            }
        }
    }
}
