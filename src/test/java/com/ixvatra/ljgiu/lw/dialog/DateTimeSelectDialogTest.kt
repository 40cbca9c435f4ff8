/*
 * Holds the wheel and list helpers that the picker tests of this package share, and tests
 * DateTimeSelectDialog's three tabs. Tab 0 turns solar date and time wheels, tab 1 lunar wheels,
 * and tab 2 enters four pillars and asks TestServer for matching dates. Each tab reports the tab
 * index, a value of the form yyyy-MM-dd HH:mm, a display text and the DST flag through the
 * listener, and closing the dialog follows a completed choice.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.github.gzuliyujiang.wheelview.contract.TextProvider
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.ixvatra.ljgiu.lw.view.lunarcalender.LunarCalenderWheelLayout
import com.lfueneo.ghen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Wheel and list helpers shared by the picker tests. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/**
 * Works like TabTesting.waitFor but gives up after 10 s, and it fails through check, which throws
 * IllegalStateException rather than an assertion error.
 */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}

/**
 * Walks the views depth-first in child order, so the wheels come back in layout order; callers
 * rely on this order when they destructure the result.
 */
fun wheels(v: View): List<WheelView> =
    if (v is WheelView) listOf(v) else if (v is ViewGroup) v.children().flatMap { wheels(it) } else emptyList()

/**
 * Lists the children by index, from 0 to childCount - 1.
 */
fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

/**
 * Uses the item's TextProvider text when the item has one, and otherwise its toString.
 */
fun WheelView.text(): String = getCurrentItem<Any>().let { (it as? TextProvider)?.provideText() ?: it.toString() }

/** The user turns the wheel to this item (selected the way a finished scroll selects it). */
fun WheelView.pick(value: Any) = setDefaultValue(value)

@RunWith(RobolectricTestRunner::class)
class DateTimeSelectDialogTest {

    // The server is needed for the four-pillar tab, which looks up dates on it.
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    private val picks = mutableListOf<List<Any>>()

    /** As the add-case screen opens it: the calendar tab, the date so far, the DST flag. */
    private fun show(type: Int, date: String) =
        DateTimeSelectDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), type, date, false).apply {
            setOnDateSelectListener(object : DateTimeSelectDialog.IOnDateSelectListener {
                override fun onDateSelect(typePosition: Int, selectVal: String, selectDesc: String, isDST: Boolean) {
                    picks += listOf(typePosition, selectVal, selectDesc, isDST)
                }
            })
            show()
            // Lets the main looper run the layout work posted by show before any wheel is read.
            idle()
        }

    // An id of 0 clicks the whole row; otherwise the child view with that id is clicked. The !!
    // fails if the row is not laid out.
    private fun RecyclerView.click(position: Int, id: Int = 0) {
        idle()
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) item else item.findViewById<View>(id)).performClick()
    }

    private fun RecyclerView.clickText(text: String) {
        idle()
        // Only rows currently attached to the list are searched, and the first row whose tvItem
        // matches is clicked.
        children().first { it.findViewById<TextView>(R.id.tvItem).text == text }.performClick()
    }

    @Test
    fun solarAndLunarDates() {
        var dialog = show(0, "1999-01-09 06:00")
        val (year, month, day, hour, minute) = wheels(dialog.requireViewById(R.id.wheelDateTime))
        // Turns the wheels to 2001-05-20 08:30, starting from the 1999-01-09 06:00 passed in.
        year.pick(2001); month.pick(5); day.pick(20); hour.pick(8); minute.pick(30)
        // The dialog was opened with DST off, so this tap turns it on, and the report carries
        // true.
        dialog.requireViewById<View>(R.id.switchDST).performClick()
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        // The value uses the form yyyy-MM-dd HH:mm, and the display text uses 年, 月 and 日 with the
        // same zero padding.
        assertEquals(listOf(0, "2001-05-20 08:30", "2001年05月20日 08:30", true), picks.last())
        assertFalse(dialog.isShowing)

        dialog = show(1, "2020-05-20 08:30")
        val lunar = dialog.requireViewById<LunarCalenderWheelLayout>(R.id.wheelLunarDateTime)
        // The lunar wheels fill asynchronously, so the test waits for data before it reads them.
        waitUntil { lunar.firstWheelView.data.isNotEmpty() }
        // the caller's date is found on the wheels by LunarCalendar's texts
        assertEquals(listOf("二〇二〇年", "四月", "廿八", "8点", "30分"), wheels(lunar).map { it.text() })
        // Picks the leap fourth month, day 初一, 9点 and 5分 of the same lunar year.
        lunar.secondWheelView.pick("闰四月"); lunar.thirdWheelView.pick("初一"); lunar.fourthWheelView.pick("9点"); lunar.fifthWheelView.pick("5分")
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        // That lunar date resolves to the solar date 2020-05-23 09:05. DST keeps the false passed
        // in, because the switch was not touched.
        assertEquals(listOf(1, "2020-05-23 09:05", "二〇二〇年闰四月初一 09:05", false), picks.last())
    }

    @Test
    fun fourPillarsFindDatesOnTheServer() {
        // Tab 2 needs no starting date, so an empty string is passed.
        val dialog = show(2, "")
        val pillars = dialog.requireViewById<RecyclerView>(R.id.rvSiZhu)
        val choices = dialog.requireViewById<RecyclerView>(R.id.rvSiZhuBaZi)
        // the year stays 甲子; month 己巳, day 甲寅, hour 戊辰
        pillars.click(1, R.id.tvTianGan)
        for (x in listOf("己", "巳", "甲", "寅", "戊", "辰")) choices.clickText(x)
        // On this tab, tvOk starts the search instead of closing the dialog.
        dialog.requireViewById<View>(R.id.tvOk).performClick()
        val dates = dialog.requireViewById<RecyclerView>(R.id.rvSiZhuDate)
        waitUntil { dates.adapter!!.itemCount > 0 }
        assertEquals(2, dates.adapter!!.itemCount)
        // The second of the two dates found is picked, which reports 1984-05-20 08:00 and closes
        // the dialog.
        dates.click(1)
        assertEquals(listOf(2, "1984-05-20 08:00", "甲子 己巳 甲寅 戊辰", false), picks.last())
        assertFalse(dialog.isShowing)
    }
}
