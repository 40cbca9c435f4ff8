/*
 * Throttled click listener for a FuncTipsVipView. Every click that passes the interval check
 * triggers the fragment's pending refresh, with no login check.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.view.View
import android.widget.Checkable
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.view.FuncTipsVipView

class ThrottledVipClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val fragment: PersonalCalendarFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        val last = ViewClickKt.getLastClickTime(target)
        // Checkable targets skip the interval check, and only clicks that pass it record a new
        // time.
        if (now - last > intervalMillis || target is Checkable) {
            ViewClickKt.setLastClickTime(target, now)
            val v = target as FuncTipsVipView

            PersonalCalendarFragment.triggerPendingRefresh(fragment)
        }
    }
}
