/*
 * Throttled click listener for a LinearLayout. Logged-out users trigger the fragment's pending
 * refresh; logged-in users get the fragment's date-time picker.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt

class ThrottledLayoutClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val fragment: PersonalCalendarFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        val last = ViewClickKt.getLastClickTime(target)
        // A click counts only if more than intervalMillis have passed since the stored time, or if
        // the target is Checkable, which is never throttled.
        if (now - last > intervalMillis || target is Checkable) {
            ViewClickKt.setLastClickTime(target, now)
            val v = target as LinearLayout

            val userManager = UserManager.getInstance()
            if (!userManager.isLoggedIn()) {
                PersonalCalendarFragment.triggerPendingRefresh(fragment)
                return
            }

            // This is reached only for a logged-in user whose click passed the throttle.
            PersonalCalendarFragment.launchDatimePicker(fragment)
        }
    }
}
