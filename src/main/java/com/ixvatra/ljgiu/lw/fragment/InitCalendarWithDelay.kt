/*
 * Suspend function object that sets the calendar's date range from date to a fixed end date with
 * dateSel selected, then waits and jumps to dateSel.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.necer.calendar.NCalendar
import com.ixvatra.ljgiu.lw.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class InitCalendarWithDelay(
    val fragment: PersonalCalendarFragment,
    val date: String,
    val dateSel: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val calendar = fragment.findCachedViewById(R.id.viewPersonCalendar) as NCalendar?
        calendar?.setDateInterval(date, "2099-12-31", dateSel)
        // The view is looked up again after the half-second pause, and the null-safe call skips
        // the jump if it is no longer found.
        delay(500)
        (fragment.findCachedViewById(R.id.viewPersonCalendar) as NCalendar?)?.jumpDate(dateSel)
    }

}
