/*
 * Robolectric tests for the lucky day and lucky hour screens, comparing what they show with the
 * lunar calendar library. The day test checks that a signed-out user is sent to password login. It
 * then signs in a member, picks a date through the DatePicker wheels, checks 宜 and 忌, opens a
 * matter from the recommendation grid and compares the listed days with the library. The hour test
 * steps forward and back through the twelve hours and picks a new date. The last test points
 * RxHttp at a closed port and checks that every screen closes its loading dialog and leaves no
 * unhandled RxJava error.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.base.common.adapter.LuckyDayAdapter
import app.util.GameTipsHelper
import appserver.TestServer
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.dialog.pick
import com.ixvatra.ljgiu.lw.dialog.wheels
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginPasswordActivity
import app.login.auth.UserManager
import com.nlf.calendar.Solar
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import rxhttp.wrapper.param.RxHttp
import java.net.ServerSocket
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LuckyDayTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * A getter, so each read builds a new caller activity whose shadow holds only the Intents
     * started from it.
     */
    private val caller get() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun text(a: AppCompatActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun categoryListsTheDaysMarked宜AndADayOpens() {
        UserManager.getInstance().logout()
        val out = caller
        CheckLuckyDayActivity.openDetail(out, "funcCheckLuckyDay")
        // no carrier number, so the login entry is the password login
        assertEquals(LoginPasswordActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)

        // a member: once the switches are on, the ad gate checks membership and signs a non-member out
        TestServer.server.setVip("15400000002", true)
        signIn("15400000002")
        val from = caller
        CheckLuckyDayActivity.openDetail(from, "funcCheckLuckyDay")
        val activity = Robolectric.buildActivity(CheckLuckyDayActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // the date goes through the ad gate to the picker
        activity.findViewById<View>(R.id.tvCurrentDate).performClick()
        waitFor { ShadowDialog.getLatestDialog() is DatePicker }
        val picker = ShadowDialog.getLatestDialog() as DatePicker
        // wheels returns the year, month and day wheels in that order; pick selects a value on
        // each.
        val (y, m, d) = wheels(picker.wheelLayout)
        y.pick(2024); m.pick(3); d.pick(1)
        picker.okView.performClick()
        // The expected 宜 and 忌 come from the library for 2024-03-01 and are joined with single
        // spaces, as the screen shows them.
        val day = Solar.fromYmd(2024, 3, 1).lunar
        waitFor { text(activity, R.id.tvSuitable) == day.dayYi.joinToString(" ") }
        assertEquals(day.dayJi.joinToString(" "), text(activity, R.id.tvAvoid))
        // The picked date is shown as yyyy.MM.dd.
        assertEquals("2024.03.01", text(activity, R.id.tvCurrentDate))

        val grid = activity.findViewById<RecyclerView>(R.id.rvRecommend)
        waitFor { grid.findViewHolderForAdapterPosition(1) != null }
        // row 0 is the 婚嫁 title, row 1 its first matter 嫁娶
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // peek does not consume the Intent, so the next line can still take it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("嫁娶", intent.getStringExtra("key_type"))
        val detail = Robolectric.buildActivity(CheckLuckyDayDetailActivity::class.java, intent).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.rvLuckyDay).adapter as LuckyDayAdapter
        waitFor { rows.data.isNotEmpty() }
        // Days from 2024-03-01 onward (next(0) is the day itself) whose 宜 contains 嫁娶, the first
        // 30 of them, in date order; the screen must list exactly these.
        val expected = (0 until 366).map { Solar.fromYmd(2024, 3, 1).next(it) }.filter { it.lunar.dayYi.contains("嫁娶") }.take(30)
        // Each row's year, month and day are formatted like toYmd, e.g. 2024-03-05, to compare
        // with the library dates.
        assertEquals(expected.map { it.toYmd() }, rows.data.map { String.format("%d-%02d-%02d", it.year, it.month, it.day) })
    }

    @Test
    fun luckyHoursStepThroughTheDay() {
        signIn("15400000003")
        val from = caller
        CheckLuckyTimeActivity.startIfLoggedIn(from, "funcCheckLuckyTime")
        val activity = Robolectric.buildActivity(CheckLuckyTimeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The screen opens on today's date from the same clock, so the library's hours for today
        // are the expected values.
        val now = Calendar.getInstance()
        val times = Solar.fromYmd(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).lunar.times
        waitFor { activity.findViewById<View>(R.id.viewDesc).visibility == View.VISIBLE }
        // The screen starts on index 0, the first hour of the day.
        assertEquals(times[0].zhi + "时", text(activity, R.id.tvTime))
        activity.findViewById<View>(R.id.ivNextIndex).performClick()
        assertEquals(GameTipsHelper.timeDescList[1], text(activity, R.id.tvTimeDesc))
        assertEquals(times[1].zhi + "时", text(activity, R.id.tvTime))
        assertEquals(times[1].yi.joinToString(" "), text(activity, R.id.tvSuitable))
        // Stepping back from index 1 twice wraps around: 1 → 0 → 11, which is 亥时.
        activity.findViewById<View>(R.id.ivLastIndex).performClick()
        Thread.sleep(450) // a second tap within 400 ms is dropped
        activity.findViewById<View>(R.id.ivLastIndex).performClick()
        assertEquals(GameTipsHelper.timeDescList[11], text(activity, R.id.tvTimeDesc))
        assertEquals("亥时", text(activity, R.id.tvTime))
        assertEquals(times[11].ji.joinToString(" "), text(activity, R.id.tvAvoid))
        // the date: the picker opens on the shown day; a picked day shows its hours
        activity.findViewById<View>(R.id.tvCurrentDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePicker
        val (yw, mw, dw) = wheels(picker.wheelLayout)
        // The picker must open on the day the screen shows, read from the three wheels.
        assertEquals(listOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
            listOf(yw, mw, dw).map { it.getCurrentItem<Int>() })
        yw.pick(2025); mw.pick(10); dw.pick(1)
        picker.okView.performClick()
        assertEquals("2025.10.01", text(activity, R.id.tvCurrentDate))
        // The hour index stays at 11 after a new date is picked, so the expected values come from
        // that date's twelfth hour.
        val picked = Solar.fromYmd(2025, 10, 1).lunar.times[11]
        waitFor { text(activity, R.id.tvDesc).contains(picked.ganZhi) }
        assertEquals(picked.ji.joinToString(" "), text(activity, R.id.tvAvoid))
    }

    @Test
    fun anUnreachableServerClosesTheLoadingTip() {
        // A free port is taken and closed at once, so every request from these screens fails to
        // connect.
        RxHttp.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") // nothing listens there
        try {
            val day = Robolectric.buildActivity(CheckLuckyDayActivity::class.java).setup().get()
            waitFor { day.progressDialog?.isShowing == false }
            val detail = Robolectric.buildActivity(CheckLuckyDayDetailActivity::class.java,
                Intent().putExtra("key_date", "2024.03.01").putExtra("key_type", "嫁娶")).setup().get()
            waitFor { detail.progressDialog?.isShowing == false }
            // 选吉时 handles both failed requests itself; an unhandled error would crash the screen
            val unhandled = mutableListOf<Throwable>()
            RxJavaPlugins.setErrorHandler { unhandled += it }
            val time = Robolectric.buildActivity(CheckLuckyTimeActivity::class.java).setup().get()
            waitFor { time.progressDialog?.isShowing == false }
            // A short wait and another looper pass let late failures reach the handler before the
            // list is checked.
            Thread.sleep(300); ShadowLooper.idleMainLooper()
            assertEquals(emptyList<Throwable>(), unhandled)
        } finally {
            // The handler and the base URL are reset in finally, so later tests get the default
            // error handling and the TestServer.
            RxJavaPlugins.setErrorHandler(null)
            RxHttp.setBaseUrl(TestServer.server.baseUrl)
        }
    }
}
