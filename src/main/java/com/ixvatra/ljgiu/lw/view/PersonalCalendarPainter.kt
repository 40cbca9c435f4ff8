/*
 * Paints each day cell of a calendar view from the com.necer library, with the day number, a lunar
 * label, the day's stem and branch with relation text, and an optional caption such as the birth
 * marker. The library calls one of the four onDraw callbacks per cell. Each callback picks a
 * background, colours and alpha, then calls drawSolarAndLunar, drawGanZhi and drawStretchText in
 * that order, all sharing one Paint. The reference stem in tianGanDay and the solarTime string are
 * set in init and reset through refreshTianGanDay. The stretch-text and replacement maps are the
 * per-date data read while drawing.
 */
package com.ixvatra.ljgiu.lw.view

import app.ui.scroll.DensityUtils
import app.util.DateParser2
import app.util.GameTipsHelper
import app.util.LunarCalendar
import app.pillar.relation.RelationTable
import app.calendar.style.ThemeValues
import app.calendar.style.lunar.LunarDate
import com.necer.painter.CalendarPainter
import com.necer.calendar.ICalendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.lfueneo.ghen.R
import com.ixvatra.ljgiu.lw.fragment.InitCalendarWithDelay
import com.ixvatra.ljgiu.lw.fragment.PersonalCalendarFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

import java.util.Calendar

/**
 * The solarTime string is compared against every painted date to choose dimming, and it is parsed
 * to derive the reference stem.
 */
class PersonalCalendarPainter(
    private val mContext: Context,
    private val iCalendar: ICalendar,
    private var solarTime: String
) : CalendarPainter {


    /**
     * 各种icon, 点
     */
    private val mPointList: MutableList<LocalDate>

    /**
     * 各种日期
     */
    private val mHolidayList: MutableList<LocalDate>
    /**
     * mPointList, mHolidayList and mWorkdayList are only allocated here; no drawing path shown
     * reads them.
     */
    private val mWorkdayList: MutableList<LocalDate>

    /**
     * One Paint is reused for every string in a cell, so each draw step must set its own size,
     * colour and alpha before drawing.
     */
    private val mTextPaint = Paint()

    /**
     * 自定义文字、颜色
     */
    private val mReplaceLunarStrMap: MutableMap<LocalDate, String>
    /**
     * When a date has a colour here, it overrides the caller's colour for the lunar label only.
     */
    private val mReplaceLunarColorMap: MutableMap<LocalDate, Int>
    /**
     * Captions keyed by date, drawn under the cell centre by drawStretchText;
     * refreshCaseModelMarkers fills it.
     */
    private val mStretchStrMap: MutableMap<LocalDate, String>

    /**
     * 背景
     */
    private val mDefaultCheckedBackground: Drawable?

    private val mTodayCheckedBackground: Drawable?

    private val noAlphaColor: Int = 255

    /**
     * 不常用的icon
     */
    private val mDefaultCheckedPoint: Drawable?
    private val mDefaultUnCheckedPoint: Drawable?
    private val mTodayCheckedPoint: Drawable?
    private val mTodayUnCheckedPoint: Drawable?


    private val mDateFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-M-d")

    /**
     * The stem of the solarTime day; every cell's stem and branch are related against it.
     */
    private var tianGanDay: String = ""


    init {
        mTextPaint.setAntiAlias(true)
        // With CENTER alignment, each x passed to drawText is the horizontal centre of the text,
        // which the layout offsets rely on.
        mTextPaint.setTextAlign(Paint.Align.CENTER)
        mPointList = ArrayList()
        mHolidayList = ArrayList()
        mWorkdayList = ArrayList()
        mReplaceLunarStrMap = HashMap()
        mReplaceLunarColorMap = HashMap()
        mStretchStrMap = HashMap()
        // Drawables come from ThemeValues resource ids and may be null; the onDraw callbacks apply
        // !! to the checked backgrounds.
        mDefaultCheckedBackground = ContextCompat.getDrawable(
            mContext,
            ThemeValues.defaultCheckedBackground
        )
        mTodayCheckedBackground = ContextCompat.getDrawable(
            mContext,
            ThemeValues.todayCheckedBackground
        )

        mDefaultCheckedPoint = ContextCompat.getDrawable(
            mContext,
            ThemeValues.defaultCheckedPoint
        )
        mDefaultUnCheckedPoint =
            ContextCompat.getDrawable(mContext, ThemeValues.defaultUnCheckedPoint)
        mTodayCheckedPoint = ContextCompat.getDrawable(mContext, ThemeValues.todayCheckedPoint)
        mTodayUnCheckedPoint =
            ContextCompat.getDrawable(mContext, ThemeValues.todayUnCheckedPoint)

        // Runs with changeView false, because the calendar may not be ready to be notified during
        // construction.
        refreshTianGanDay(solarTime)
    }

    private fun compareResult(date: LocalDate): Int {
        val off = solarTime
        // Only the sign matters to callers: getTextColorAlpha dims the date when this result is
        // positive.
        val result = LunarCalendar.compare(off, date)
        return result
    }

    private fun drawCheckedBackground(
        canvas: Canvas,
        drawable: Drawable,
        rectF: RectF,
        alpha: Int
    ) {
        // The float bounds are truncated toward zero, so a cell at 10.7 starts at pixel 10.
        val rect = Rect(
            rectF.left.toInt(),
            rectF.top.toInt(),
            rectF.right.toInt(),
            rectF.bottom.toInt()
        )
        drawable.setBounds(rect)
        // The drawable keeps its alpha after drawing, so each call sets it again before drawing
        // rather than relying on an earlier call.
        drawable.alpha = alpha
        drawable.draw(canvas)
    }

    private fun drawGanZhi(
        canvas: Canvas,
        rectF: RectF,
        localDate: LocalDate,
        color: Int,
        alpha: Int,
        isChecked: Boolean
    ) {
        // fakeBold is never set in this method, so the stem and branch text keep whatever
        // drawSolarAndLunar last set; the callers run that method first.
        mTextPaint.setTextSize(DensityUtils.spToPx(mContext, 12f))
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)


        val ganZhi = LunarCalendar.ganZhi(
            localDate.year,
            localDate.monthValue,
            localDate.dayOfMonth
        )


        val tianGan = ganZhi[0]
        val diZhi = ganZhi[1]

        // Stem and branch sit in a left column and relation text in a right one, two rows below
        // centre. At density 2 with centre (100, 80): x1 76, x2 116, y1 92, y2 120.
        val x1 = rectF.centerX() - DensityUtils.dpToPx(mContext, 12f)
        val y1 = rectF.centerY() + DensityUtils.dpToPx(mContext, 6f)
        val x2 = rectF.centerX() + DensityUtils.dpToPx(mContext, 8f)
        val y2 = rectF.centerY() + DensityUtils.dpToPx(mContext, 20f)

        mTextPaint.setColor(
            if (isChecked) ContextCompat.getColor(mContext, R.color.white) else {
                ContextCompat.getColor(
                    mContext,
                    GameTipsHelper.getColor(
                        tianGan
                    )
                )
            }
        )

        // Paint.setColor replaces the alpha too, so alpha is applied again after every colour
        // change; dropping these lines would draw dimmed dates fully opaque.
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)

        // 天干
        canvas.drawText(tianGan, x1, y1, mTextPaint)

        mTextPaint.setColor(
            if (isChecked) ContextCompat.getColor(
                mContext, R.color.white
            ) else ContextCompat.getColor(mContext, R.color.black444)
        )
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)

        // 天干生克
        canvas.drawText(RelationTable.relationOf(tianGan, tianGanDay), x2, y1, mTextPaint)

        mTextPaint.setColor(
            if (isChecked) ContextCompat.getColor(mContext, R.color.white) else {
                ContextCompat.getColor(
                    mContext,
                    GameTipsHelper.getColor(
                        diZhi
                    )
                )
            }
        )
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)

        // 地支
        canvas.drawText(diZhi, x1, y2, mTextPaint)

        // 地支生克
        mTextPaint.setColor(
            if (isChecked) ContextCompat.getColor(mContext, R.color.white
            ) else ContextCompat.getColor(mContext, R.color.black444)
        )
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)
        // The branch relation is also computed against the day stem, not against a day branch.
        canvas.drawText(RelationTable.relationOfBranch(diZhi, tianGanDay), x2, y2, mTextPaint)
    }

    /**
     * 绘制阳历，阴历
     */
    private fun drawSolarAndLunar(
        canvas: Canvas,
        rectF: RectF,
        localDate: LocalDate,
        color: Int,
        alpha: Int
    ) {
        mTextPaint.setColor(color)
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)

        // The day number is centred 12dp left of centre and the lunar label 8dp right, on a shared
        // baseline 10dp above centre; at density 2 and centreY 80 the baseline is 60.
        val d = rectF.centerX() - DensityUtils.dpToPx(mContext, 12f)
        val i = rectF.centerX() + DensityUtils.dpToPx(mContext, 8f)
        val f = rectF.centerY() - DensityUtils.dpToPx(mContext, 10f)

        // 阳历字体 设置
        mTextPaint.setTextSize(ThemeValues.solarTextSize)
        mTextPaint.setFakeBoldText(ThemeValues.solarBold)
        canvas.drawText(
            "" + localDate.getDayOfMonth(),
            d,
            (f).toFloat(),
            mTextPaint
        )
        var lunarStr: String
        val lunarDate = LunarDate(localDate)
        val replaceLunarStr = mReplaceLunarStrMap[localDate]

        // A non-empty replacement string wins over the computed lunar text; an empty one falls
        // back to the computed text.
        if (!TextUtils.isEmpty(replaceLunarStr)) {
            lunarStr = replaceLunarStr!!
        } else {
            // 农历日，初一时显示月份
            lunarStr = lunarDate.dayText()
            if (lunarStr == "\u521d\u4e00") {
                lunarStr = lunarDate.monthText()
            }
        }

        // 农历颜色，阴历
        mTextPaint.setColor(mReplaceLunarColorMap[localDate] ?: color)
        mTextPaint.setTextSize(ThemeValues.lunarTextSize)
        mTextPaint.alpha = getTextColorAlpha(localDate, alpha)
        mTextPaint.setFakeBoldText(ThemeValues.lunarBold)
        canvas.drawText(lunarStr, i, (f).toFloat(), mTextPaint)
    }

    /**
     * 绘制自定义文字文字
     */
    private fun drawStretchText(canvas: Canvas, rectF: RectF, alpha: Int, localDate: LocalDate) {
        // Cells too short to fit the caption's baseline are skipped, which keeps text from
        // spilling into the next row.
        if (rectF.centerY() + ThemeValues.stretchTextOffset > rectF.bottom) {
            return
        }
        val stretchText = mStretchStrMap[localDate]
        if (TextUtils.isEmpty(stretchText)) {
            return
        }
        mTextPaint.setTextSize(ThemeValues.stretchTextSize)
        mTextPaint.setColor(ThemeValues.stretchTextColor)
        // Unlike the other texts, this alpha is used as given and is not passed through
        // getTextColorAlpha, so captions are never dimmed by the solarTime comparison.
        mTextPaint.alpha = alpha
        mTextPaint.setFakeBoldText(ThemeValues.stretchTextBold)
        canvas.drawText(
            stretchText!!,
            rectF.centerX(),
            rectF.centerY() + ThemeValues.stretchTextOffset,
            mTextPaint
        )
    }

    /**
     * The result is twice the intrinsic size, centred on the point: a 10x10 drawable at (50, 50)
     * gives Rect(40, 40, 60, 60). A null drawable gives an empty Rect.
     */
    private fun getDrawableBounds(centerX: Int, centerY: Int, drawable: Drawable?): Rect {
        if (drawable == null) {
            return Rect()
        }
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        return Rect(
            centerX - intrinsicWidth, centerY - intrinsicHeight,
            centerX + intrinsicWidth, centerY + intrinsicHeight
        )
    }

    private fun getTextColorAlpha(localDate: LocalDate, oldAlpha: Int): Int {
        // A positive comparison forces alpha 60 and overrides the caller's value, even 255.
        // Otherwise the caller's alpha, such as disableAlpha or lastMonthAlpha, is kept.
        return if (compareResult(localDate) > 0) 60 else oldAlpha
    }

    /**
     * Sets tianGanDay and solarTime together, so the dimming and relation texts agree. With
     * changeView true the calendar is asked to redraw so the cells pick up the new stem.
     */
    fun refreshTianGanDay(solarTime: String, changeView: Boolean = false) {
        // Calendar.MONTH is zero-based, hence the +1.
        val calendar = DateParser2.parseCalendar(solarTime, "yyyy-MM-dd HH:ss")
        val dayGanZhi = LunarCalendar.ganZhi(
            calendar.get(
                Calendar.YEAR
            ), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)
        )

        // Only the stem (element 0) is kept; the branch of the reference day is discarded.
        this.tianGanDay = dayGanZhi[0]

        this.solarTime = solarTime

        if (changeView) {
            iCalendar.notifyCalendar()
        }
    }

    /**
     * Checked cells get the default checked background at full opacity before the texts, so the
     * text paints over it.
     */
    override fun onDrawCurrentMonthOrWeek(
        canvas: Canvas,
        rectF: RectF,
        localDate: LocalDate,
        checkedDateList: List<LocalDate>
    ) {


        // drawGanZhi gets isChecked from the same contains test, which is true in this branch and
        // turns its text white.
        if (checkedDateList.contains(localDate)) {
            drawCheckedBackground(canvas, mDefaultCheckedBackground!!, rectF, noAlphaColor)

            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.checkedSolarColor,
                noAlphaColor
            )

            // 天干地支生克
            drawGanZhi(
                canvas,
                rectF,
                localDate,
                ThemeValues.checkedGanZhiColor,
                noAlphaColor,
                checkedDateList.contains(localDate)
            )


        } else {
            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.uncheckedSolarColor,
                noAlphaColor
            )

            // 天干地支生克
            drawGanZhi(
                canvas,
                rectF,
                localDate,
                ThemeValues.uncheckedGanZhiColor,
                noAlphaColor,
                checkedDateList.contains(localDate)
            )


        }
        drawStretchText(canvas, rectF, noAlphaColor, localDate)
    }

    /**
     * Disabled dates get no background, use the unchecked colours with disableAlpha, and are never
     * drawn as checked.
     */
    override fun onDrawDisableDate(canvas: Canvas, rectF: RectF, localDate: LocalDate) {
        //禁用日期的绘制
        drawSolarAndLunar(
            canvas,
            rectF,
            localDate,
            ThemeValues.uncheckedSolarColor,
            ThemeValues.disableAlpha
        )
        // 天干地支生克
        drawGanZhi(
            canvas,
            rectF,
            localDate,
            ThemeValues.uncheckedGanZhiColor,
            ThemeValues.disableAlpha,
            false
        )
        drawStretchText(canvas, rectF, ThemeValues.disableAlpha, localDate)
    }

    /**
     * Cells of adjacent months use lastMonthAlpha for the background, the texts and the caption.
     */
    override fun onDrawLastOrNextMonth(
        canvas: Canvas,
        rectF: RectF,
        localDate: LocalDate,
        checkedDateList: List<LocalDate>
    ) {
        if (checkedDateList.contains(localDate)) {
            drawCheckedBackground(
                canvas,
                mDefaultCheckedBackground!!,
                rectF,
                ThemeValues.lastMonthAlpha
            )
            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.checkedSolarColor,
                ThemeValues.lastMonthAlpha
            )
            drawGanZhi(
                canvas,
                rectF,
                localDate,
                ThemeValues.checkedGanZhiColor,
                ThemeValues.lastMonthAlpha,
                checkedDateList.contains(localDate)
            )
        } else {
            // 阳历-阴历
            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.uncheckedSolarColor,
                ThemeValues.lastMonthAlpha
            )
            // 天干地支
            drawGanZhi(
                canvas,
                rectF,
                localDate,
                ThemeValues.uncheckedGanZhiColor,
                ThemeValues.lastMonthAlpha,
                checkedDateList.contains(localDate)
            )

        }
        // 文案
        drawStretchText(canvas, rectF, ThemeValues.lastMonthAlpha, localDate)
    }

    /**
     * Today uses its own checked background and colours; otherwise the flow matches
     * onDrawCurrentMonthOrWeek.
     */
    override fun onDrawToday(
        canvas: Canvas,
        rectF: RectF,
        localDate: LocalDate,
        checkedDateList: List<LocalDate>
    ) {

        if (checkedDateList.contains(localDate)) {
            drawCheckedBackground(canvas, mTodayCheckedBackground!!, rectF, noAlphaColor)
            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.todayCheckedSolarColor,
                noAlphaColor
            )

            // 天干地支生克
            drawGanZhi(
                canvas,
                rectF,
                localDate,
                ThemeValues.todayCheckedGanZhiColor,
                noAlphaColor,
                checkedDateList.contains(localDate)
            )


        } else {
            // 阳历 - 阴历
            drawSolarAndLunar(
                canvas,
                rectF,
                localDate,
                ThemeValues.todayUncheckedSolarColor,
                noAlphaColor
            )

            // 天干地支生克
            drawGanZhi(
                canvas, rectF, localDate,
                ThemeValues.todayUncheckedGanZhiColor,
                noAlphaColor,
                checkedDateList.contains(localDate)
            )
        }

        // 文案
        drawStretchText(canvas, rectF, noAlphaColor, localDate)
    }

    /**
     * 在出生那天写上“出生”并重画
     */
    fun refreshCaseModelMarkers(fragment: PersonalCalendarFragment) {
        // Clearing first leaves only the birth date captioned; earlier captions are dropped.
        mStretchStrMap.clear()
        // LocalDate.parse expects ISO "yyyy-MM-dd", so the first ten characters of solarTime must
        // be that date, or parsing throws DateTimeParseException.
        mStretchStrMap[LocalDate.parse(solarTime.trim().take(10))] = "出生"
        iCalendar.notifyCalendar()
    }

    /**
     * 日历只可选出生日（"yyyy-MM-dd"）至 2099-12-31，并选中 selectedDate
     */
    fun refreshSelectedDates(fragment: PersonalCalendarFragment, birthDate: String, selectedDate: String) {
        // The work runs as a coroutine tied to the fragment's lifecycle, so it is cancelled when
        // that lifecycle is destroyed.
        fragment.lifecycleScope.launch(block = InitCalendarWithDelay(fragment, birthDate, selectedDate))
    }
}
