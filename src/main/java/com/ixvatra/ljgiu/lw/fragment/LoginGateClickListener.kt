/*
 * Debounces clicks on one view and sends a logged-out user to LoginIndexActivity when a click
 * passes. A logged-in user gets no action. The last-click time is read and written through
 * ViewClickKt for clickedView, not for the v argument.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt

import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

class LoginGateClickListener(
    private val clickedView: View,
    private val clickInterval: Long,
    private val fragment: RecordDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
       val currentTime=System.currentTimeMillis()
        // Ignore clicks within clickInterval ms of the previous one; checkable views always pass
        if ((currentTime-ViewClickKt.getLastClickTime(clickedView))>clickInterval||clickedView is Checkable){
            ViewClickKt.setLastClickTime(clickedView,currentTime)
            (clickedView as TextView).apply {
                if (!UserManager.getInstance().isLoggedIn()){
                    LoginIndexActivity.start(fragment.mContext,false)
                }
            }
        }

    }
}
