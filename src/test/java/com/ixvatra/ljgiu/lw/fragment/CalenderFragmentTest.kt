/*
 * Checks that the calendar fragment, hosted in a plain activity, shows the right lunar date, 宜, 忌
 * and pillars for a day chosen in its picker. The expected values are computed here independently
 * with the calendar library's Solar and Lunar for 2023-03-22. The test also checks that the
 * fragment's two entries start the calendar detail screen and the lucky-day screen.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.CheckLuckyDayActivity
import com.ixvatra.ljgiu.lw.activity.PerpetualCalendarDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.dialog.pick
import com.ixvatra.ljgiu.lw.dialog.wheels
import core.app.common.base.adapter.FortuneAdapter
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalenderFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun pageForADayShowsItsLunarDate宜And忌AndOpensItsEntries() {
        // a member: once the switches are on, the date gate checks membership and signs a non-member out
        TestServer.server.setVip("15400000004", true)
        signIn("15400000004")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CalenderFragment()).commitNow()
        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
        // today's page has come and the calendar has moved to today (500 ms after setup), so neither overwrites the pick
        waitFor { text(R.id.tvLunarCalendarDay).isNotEmpty() }
        // Advancing the main looper by 600 ms lets the 500 ms move to today run before the pick,
        // so it cannot land afterwards and replace the chosen date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        host.findViewById<View>(R.id.tvCurrentDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePicker
        // wheels returns the picker's year, month and day wheels in that order, destructured as y,
        // m and d.
        val (y, m, d) = wheels(picker.wheelLayout)
        y.pick(2023); m.pick(3); d.pick(22)
        picker.okView.performClick()
        val lunar = Solar.fromYmd(2023, 3, 22).lunar
        // The test waits on the 宜 text because it changes only once the picked day's data has
        // loaded, so the later asserts read the new day and not today.
        waitFor { text(R.id.tvSuitable) == lunar.dayYi.joinToString(" ") }
        assertEquals("农历：${lunar.yearInGanZhi}年${lunar.monthInChinese}月${lunar.dayInChinese}", text(R.id.tvLunarCalendarDay))
        assertEquals(lunar.dayJi.joinToString(" "), text(R.id.tvAvoid))
        val pillars = host.findViewById<RecyclerView>(R.id.rvFortuneTelling).adapter as FortuneAdapter
        // The first three adapter items are the year, month and day pillars; year and month use
        // the library's Exact variants while day uses the plain one.
        assertEquals(listOf(lunar.yearInGanZhiExact, lunar.monthInGanZhiExact, lunar.dayInGanZhi), pillars.data.take(3).map { it.tianGan + it.diZhi })

        // the entries open after the ad (the stand-in's closes at once)
        host.findViewById<View>(R.id.tvMoreCalendarInfo).performClick()
        // The start comes asynchronously, after the ad, so the test waits with peek, which leaves
        // the intent in place for nextStartedActivity.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(PerpetualCalendarDetailTabActivity::class.java.name, detail.component!!.className)
        // key_date carries the picked day as year年month月day日 without zero padding.
        assertEquals("2023年3月22日", detail.getStringExtra("key_date"))
        host.findViewById<View>(R.id.ivLuckyDay).performClick()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(CheckLuckyDayActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
