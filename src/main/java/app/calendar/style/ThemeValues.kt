/*
 * Holds the drawables, text sizes, colours and alphas the personal calendar draws with; text sizes
 * are in pixels.
 */
package app.calendar.style

import android.graphics.Color
import android.content.res.Resources
import com.lfueneo.ghen.R

/** 个人历日历的样式：选中背景、文字大小与颜色、透明度 */
object ThemeValues {
    /**
     * Read once from the system resources when the object is first used, so later font-scale
     * changes do not alter the sizes.
     */
    private val density = Resources.getSystem().displayMetrics.scaledDensity

    val defaultCheckedBackground = R.drawable.shape_calendar_checked
    val todayCheckedBackground = R.drawable.shape_calendar_today_checked
    val defaultCheckedPoint = R.drawable.shape_calendar_point
    /**
     * All four point drawables are one resource, so checked and unchecked points look alike.
     */
    val defaultUnCheckedPoint = R.drawable.shape_calendar_point
    val todayCheckedPoint = R.drawable.shape_calendar_point
    val todayUnCheckedPoint = R.drawable.shape_calendar_point

    /**
     * Points times scaled density: with scaledDensity 3, this is 45 px.
     */
    val solarTextSize = 15 * density
    val lunarTextSize = 10 * density
    val stretchTextSize = 9 * density
    val stretchTextOffset = 20 * density
    val solarBold = true
    val lunarBold = false
    val stretchTextBold = false

    val checkedSolarColor = Color.WHITE
    val uncheckedSolarColor = Color.parseColor("#262626")
    val todayCheckedSolarColor = Color.WHITE
    val todayUncheckedSolarColor = Color.parseColor("#B8403A")
    val checkedGanZhiColor = Color.WHITE
    val uncheckedGanZhiColor = Color.parseColor("#444444")
    val todayCheckedGanZhiColor = Color.WHITE
    val todayUncheckedGanZhiColor = Color.parseColor("#B8403A")
    val stretchTextColor = Color.parseColor("#959595")

    val disableAlpha = 60
    val lastMonthAlpha = 90
}
