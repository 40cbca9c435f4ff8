/*
 * Checks the date search screen. A date picked in its wheel dialog appears in three fields; a
 * search fills the pillars, the suitable items and twelve hour rows with values the test computes
 * through the lunar calendar library; and a search with no year opens a tip dialog. The wheels are
 * driven, and the views walked, through the pick and children helpers of the dialog package.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.aigestudio.wheelpicker.WheelPicker
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.adapter.HourAdapter
import com.ixvatra.ljgiu.lw.dialog.children
import com.ixvatra.ljgiu.lw.dialog.pick
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchSizhuTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * All texts under a view, depth first in child order; a view that is neither a TextView nor a
     * group gives nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) v.children().flatMap { texts(it) } else emptyList()

    @Test
    fun searchedDateShowsItsPillarsAndAnEmptySearchTheTip() {
        val activity = Robolectric.buildActivity(SearchSizhuActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_day).performClick()
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<WheelPicker>(R.id.wp_year).pick("1990年")
        popup.findViewById<WheelPicker>(R.id.wp_month).pick("5月")
        popup.findViewById<WheelPicker>(R.id.wp_day).pick("17日")
        popup.findViewById<View>(R.id.btn_confirm).performClick()
        // The fields show bare numbers, while the wheels list them with 年, 月 and 日.
        assertEquals(listOf("1990", "5", "17"), listOf(R.id.tv_year, R.id.tv_month, R.id.tv_day).map { activity.findViewById<TextView>(it).text.toString() })

        activity.findViewById<View>(R.id.btn_search).performClick()
        val lunar = Solar.fromYmd(1990, 5, 17).lunar
        val cell = activity.findViewById<TextView>(R.id.tvCell3)
        // Waits until the cell starts with the exact year pillar, then checks that the month and
        // day pillars appear somewhere in the same text.
        waitFor { cell.text.startsWith(lunar.yearInGanZhiExact) }
        assertTrue(cell.text.contains(lunar.monthInGanZhiExact) && cell.text.contains(lunar.dayInGanZhi))
        assertEquals(lunar.dayYi.joinToString(" "), activity.findViewById<TextView>(R.id.tvSuitable).text.toString())
        val hours = activity.findViewById<RecyclerView>(R.id.rvTimeData).adapter as HourAdapter
        // Waits for the first row's pillar to match, so that comparing all twelve rows sees the
        // searched date and not older data.
        waitFor { hours.data.firstOrNull()?.hourGanZhi == lunar.times[0].ganZhi }
        assertEquals(lunar.times.take(12).map { it.ganZhi }, hours.data.map { it.hourGanZhi })
        // each hour a row: its name and pillar side by side
        val list = activity.findViewById<RecyclerView>(R.id.rvTimeData)
        // An exact width of 720 px and an unspecified height (spec 0) lay out every row before the
        // first holder is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, list.measuredHeight)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val (name, pillar) = listOf(R.id.tvHourTitle, R.id.tvHourGanZhi).map { row.findViewById<TextView>(it) }
        // The same top and a single line of name text: both sit on one row, and the name does not
        // wrap.
        assertEquals(listOf(name.top, 1), listOf(pillar.top, name.lineCount))
        assertTrue(pillar.left >= name.right)

        // With the year cleared, the next search stops at its check and shows the tip.
        activity.findViewById<TextView>(R.id.tv_year).text = ""
        Thread.sleep(450) // a second tap within 400 ms is dropped
        activity.findViewById<View>(R.id.btn_search).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("请先选择年份"))
    }
}
