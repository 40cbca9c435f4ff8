/*
 * Wraps lunar-java's solar-to-lunar conversion to give a date's day pillar and a Calendar's lunar
 * moment, and compares a stored solar time with a LocalDate by day.
 */
package app.util

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import org.threeten.bp.LocalDate
import java.util.Calendar

/** 个人历的农历计算（lunar-java）：日干支、农历日期、与出生日期比较 */
object LunarCalendar {

    /** 该日的日柱，[0] 天干，[1] 地支 */
    @JvmStatic
    fun ganZhi(year: Int, month: Int, day: Int): Array<String> {
        // Here month is 1-based, which is why toLunar adds one to Calendar.MONTH.
        val lunar = Solar.fromYmd(year, month, day).lunar
        return arrayOf(lunar.dayGan, lunar.dayZhi)
    }

    /** 该时刻的农历（年、月、日、时） */
    @JvmStatic
    fun toLunar(calendar: Calendar): Lunar = Solar.fromYmdHms(
        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0
    ).lunar

    /** 大于 0：date 早于 solarTime（"yyyy-MM-dd HH:mm"）那天；等于 0 同一天；小于 0 在其后 */
    @JvmStatic
    fun compare(solarTime: String, date: LocalDate): Int {
        // Only the first ten characters are read, so " 2020-01-05 08:30" becomes 2020-01-05 and
        // the time of day is ignored.
        val birth = LocalDate.parse(solarTime.trim().take(10))
        return birth.compareTo(date)
    }
}
