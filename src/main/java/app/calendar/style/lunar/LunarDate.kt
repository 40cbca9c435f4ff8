/*
 * Converts one date to lunar once, at construction, and gives its Chinese lunar day and month
 * names.
 */
package app.calendar.style.lunar

import com.nlf.calendar.Solar
import org.threeten.bp.LocalDate

/** 日历格子里的农历日（lunar-java）：初一、十五……，月名如 正月、闰二月 */
class LunarDate(date: LocalDate) {
    private val lunar = Solar.fromYmd(date.year, date.monthValue, date.dayOfMonth).lunar

    fun dayText(): String = lunar.dayInChinese

    fun monthText(): String = lunar.monthInChinese + "月"
}
