/*
 * Checks the solar-to-lunar conversion and the Chinese numerals it is written in. The text helper
 * joins the lunar year, the month text and the day label, so 2024-02-10 reads 二零二四年正月初一.
 */
package app.calendar.lunar

import app.calendar.lunar.numeral.ChineseNumerals
import org.junit.Assert.assertEquals
import org.junit.Test

class LunarCalendarTest {

    private fun text(y: Int, m: Int, d: Int): String {
        val c = LunarCalendar.of(y, m, d)
        return c.lunarYear + "年" + c.getMonthText() + "月" + c.getDayLabel()
    }

    @Test
    fun solarDatesGiveLunarYearMonthAndDay() {
        assertEquals("二零二四年正月初一", text(2024, 2, 10))
        // the day before the new year still belongs to the old lunar year
        assertEquals("二零二三年腊月三十", text(2024, 2, 9))
        // The test expects 2023-03-22 to be the first day of a leap second month, which takes the
        // 闰 prefix before the month name.
        assertEquals("二零二三年闰二月初一", text(2023, 3, 22))
        assertEquals("二零二四年十月二十", text(2024, 11, 20))
        assertEquals("二零二四年冬月三十", text(2024, 12, 30))
    }

    @Test
    fun lunarDayNames() {
        assertEquals(
            listOf("初一", "初九", "初十", "十一", "十九", "二十", "廿一", "廿九", "三十"),
            listOf("1", "9", "10", "11", "19", "20", "21", "29", "30").map { ChineseNumerals.getLunarDay(it.toCharArray()) })
        assertEquals("二零零九", ChineseNumerals.toChinese(2009))
    }
}
