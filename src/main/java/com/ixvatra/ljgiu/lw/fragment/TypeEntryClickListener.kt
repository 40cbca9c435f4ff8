/*
 * Opens TypeActivity through its Navigator for a logged-in user, or LoginIndexActivity otherwise,
 * after the debounce on clickedView. The view is cast to QMUIAlphaImageButton, so this listener
 * must be set only on that button type, or the cast throws ClassCastException.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.activity.TypeActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity

import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt

class TypeEntryClickListener(
    private val clickedView: View,
    private val clickInterval: Long,
    private val fragment: RecordDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime=System.currentTimeMillis()
        // Ignore clicks within clickInterval ms of the previous one; checkable views always pass
        if ((currentTime-ViewClickKt.getLastClickTime(clickedView))>clickInterval||clickedView is Checkable){
            ViewClickKt.setLastClickTime(clickedView,currentTime)
            (clickedView as QMUIAlphaImageButton).apply {
                // Login is checked on every passing click, so a user who logs in from the login
                // screen gets TypeActivity on the next tap.
                if (UserManager.getInstance().isLogin){
                    TypeActivity.Navigator.start(fragment.mContext)
                }else{
                    LoginIndexActivity.start(fragment.mContext,false)
                }

            }

        }


    }
}
