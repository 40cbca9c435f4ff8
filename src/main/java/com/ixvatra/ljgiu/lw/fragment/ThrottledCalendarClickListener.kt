/*
 * Throttled click listener for a text view. A logged-out user triggers the fragment's pending
 * refresh; a logged-in user sends the calendar to today's date.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import app.login.auth.UserManager
import app.util.DateParser2
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.necer.calendar.NCalendar
import com.ixvatra.ljgiu.lw.R

class ThrottledCalendarClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val fragment: PersonalCalendarFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        val last = ViewClickKt.getLastClickTime(target)
        // A Checkable target always passes. Otherwise, with intervalMillis 500, a tap 300 ms after
        // the stored time is dropped and the time is not updated, while a tap 600 ms after it
        // passes.
        if (now - last > intervalMillis || target is Checkable) {
            ViewClickKt.setLastClickTime(target, now)
            val v = target as TextView

            val userManager = UserManager.getInstance()
            // The login check runs only after the click time is stored, so a logged-out tap still
            // starts a new throttle window.
            if (!userManager.isLoggedIn()) {
                PersonalCalendarFragment.triggerPendingRefresh(fragment)
                return
            }

            (fragment.findCachedViewById(R.id.viewPersonCalendar) as NCalendar)
                .jumpDate(DateParser2.getCurrentDate("yyyy-MM-dd"))
        }
    }
}
