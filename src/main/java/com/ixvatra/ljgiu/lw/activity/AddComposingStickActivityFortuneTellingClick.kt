/*
 * Handles a debounced click: a logged-out user is sent to the login screen, while a logged-in user
 * gets funcFortuneTelling recorded as the activity's pending function before it moves to the next
 * page. A click is accepted only when more than intervalMillis has passed since the last stored
 * click, or whenever the view is Checkable.
 */
package com.ixvatra.ljgiu.lw.activity

import tai.mengzhu.circle.util.ext.ViewClickKt
import app.login.auth.UserManager

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

internal class AddComposingStickActivityFortuneTellingClick(
    private val targetView: View,
    private val intervalMillis: Long,
    private val activity: AddComposingStickActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - ViewClickKt.getLastClickTime(targetView) > intervalMillis || targetView is Checkable) {
            ViewClickKt.setLastClickTime(targetView, now)
            // targetView must be a TextView, or this cast throws ClassCastException.
            val view = targetView as TextView
            if (!UserManager.getInstance().isLogin()) {
                LoginIndexActivity.launch(activity.hostContext)
            } else {
                activity.pendingFunction = "funcFortuneTelling"
                activity.proceedToNextPage()
            }
        }
    }
}
