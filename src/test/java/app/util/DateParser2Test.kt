/*
 * Checks that the 子 hour spans midnight. 23:00 and 00:59 fall inside it, while 22:59 and 01:00
 * fall outside. It also checks that 2020-03-07 is a Saturday.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateParser2Test {

    @Test
    fun ziHourSpansMidnight() {
        assertEquals(listOf(false, true, true, false),
            listOf("2020-03-07 22:59", "2020-03-07 23:00", "2020-03-08 00:59", "2020-03-08 01:00").map { DateParser2.isZiHour(it) })
        assertEquals("星期六", DateParser2.parseWeek("2020-03-07", "yyyy-MM-dd"))
    }
}
