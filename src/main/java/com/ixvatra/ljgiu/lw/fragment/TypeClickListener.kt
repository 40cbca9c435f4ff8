/*
 * Throttled click listener that opens TypeActivity for a logged-in user and the login screen for
 * anyone else, both started from the fragment's context.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.activity.TypeActivity

class TypeClickListener(
    private val targetView: View,
    private val intervalMillis: Long,
    private val fragment: ComposingStickFragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastClickTime = ViewClickKt.getLastClickTime(targetView)
        // Repeated clicks within the interval are ignored, except on checkable views
        if (currentTimeMillis - lastClickTime > intervalMillis || targetView is Checkable) {
            // With a 500 ms interval and a tap accepted at 0, taps at 200 and 400 are dropped and
            // one at 600 runs, because the gap is measured from the last accepted tap.
            ViewClickKt.setLastClickTime(targetView, currentTimeMillis)
            val button = targetView as QMUIAlphaImageButton

            // Login state is read on each click, not when the listener is created.
            if (UserManager.getInstance().isLogin) {
                TypeActivity.start(fragment.mContext)
            } else {
                com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity.launch(
                    fragment.mContext
                )
            }
        }
    }
}
