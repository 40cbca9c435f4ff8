/*
 * Throttled click listener for a text view. A logged-out user triggers the fragment's pending
 * refresh; a logged-in user opens SelectComposingStickCaseActivity with argument 2.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.login.auth.UserManager
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.activity.SelectComposingStickCaseActivity

class ThrottledTextClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val fragment: PersonalCalendarFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        val last = ViewClickKt.getLastClickTime(target)
        // If intervalMillis is 1000 and the stored time is 5000, a tap at 5800 is ignored and a
        // tap at 6100 passes and stores 6100.
        if (now - last > intervalMillis || target is Checkable) {
            ViewClickKt.setLastClickTime(target, now)
            val v = target as TextView

            val userManager = UserManager.getInstance()
            if (!userManager.isLoggedIn()) {
                PersonalCalendarFragment.triggerPendingRefresh(fragment)
                return
            }

            // The context comes from the fragment's helper, and the activity is started with it
            // and the fixed argument 2.
            val context = PersonalCalendarFragment.getAppContext(fragment)
            SelectComposingStickCaseActivity.start(context, 2)
        }
    }
}
