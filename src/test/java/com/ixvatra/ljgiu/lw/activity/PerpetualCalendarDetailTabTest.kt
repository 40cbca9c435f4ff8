/*
 * Checks the date detail screens of the calendar against values that the test computes with the
 * lunar calendar library, so the expected pillars and texts never come from the app itself. The
 * tab screen is opened through its own launch call from a caller activity, and its set of tabs
 * follows server switches, which loadSwitches pulls after the test server changes them. The
 * personal calendar test walks a whole path: sign in, save a case, pick it in the case picker,
 * jump the calendar, then read back the list and the texts the calendar draws through a recording
 * Canvas.
 */
package com.ixvatra.ljgiu.lw.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.loadSwitches
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.adapter.BaZiListAdapter
import com.ixvatra.ljgiu.lw.adapter.HourDetailAdapter
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import com.ixvatra.ljgiu.lw.fragment.HourDetailFragment
import com.ixvatra.ljgiu.lw.fragment.PersonalCalendarFragment
import com.necer.calendar.NCalendar
import com.nlf.calendar.Solar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PerpetualCalendarDetailTabTest {

    companion object {
        /**
         * Starts the shared server once for the class; switch changes made by one test stay on the
         * server for the tests that follow.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Opens the detail for [date] as the calendar page does. */
    private fun open(date: String): PerpetualCalendarDetailTabActivity {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // launch only starts an Intent; the caller's shadow hands that Intent back, so the detail
        // screen gets the exact extras, both the date string and the second string argument.
        PerpetualCalendarDetailTabActivity.launch(caller, date, "funcCalenderDetail")
        return Robolectric.buildActivity(PerpetualCalendarDetailTabActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Reads the titles from the pager's adapter and not from the tab strip, so they match the
     * pages that exist after a switch change; a null title becomes the text null.
     */
    private fun titles(activity: PerpetualCalendarDetailTabActivity) =
        activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.let { a -> (0 until a.count).map { a.getPageTitle(it).toString() } }

    @Test
    fun tabsFollowTheirSwitchesAndTheHourTabListsTheDaysHours() {
        // a member: the 选吉时 gate asks the server for membership and signs a non-member out when it answers
        TestServer.server.setVip("15300000003", true)
        signIn("15300000003")
        // The switches are pulled before the screen opens, because the tabs are chosen when it is
        // set up.
        loadSwitches()
        val activity = open("2024年03月05日")
        assertEquals(listOf("万年历", "时辰详解", "个人历"), titles(activity))
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.tabLayout)
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
        val info = activity.findViewById<TextView>(R.id.tvCellLunarDate)
        waitFor { info.text.isNotEmpty() }
        // The expected text is built the way the cell shows it: the year in stems and branches,
        // then the month and day in Chinese numerals, joined by 年 and 月.
        val lunar = Solar.fromYmd(2024, 3, 5).lunar
        assertEquals(lunar.yearInGanZhi + "年" + lunar.monthInChinese + "月" + lunar.dayInChinese, info.text.toString())

        // Setting currentItem selects the hour tab directly, without a swipe.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertEquals("选吉时", activity.findViewById<TextView>(R.id.tvSelectLuckyTime).text.toString())
        // single() fails if the fragment manager holds no HourDetailFragment or more than one.
        val hours = activity.supportFragmentManager.fragments.filterIsInstance<HourDetailFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvHourList).adapter as HourDetailAdapter
        waitFor { hours.data.size == 12 }
        // Only the first 12 entries of the library's hour list are compared, in order, with the 12
        // rows.
        assertEquals(lunar.times.take(12).map { it.ganZhi }, hours.data.map { it.hourGanZhi })
        assertEquals("子时", hours.data[0].hourTitle)
        activity.findViewById<View>(R.id.tvSelectLuckyTime).performClick()
        // Idling the main looper runs the work the click posted, including the membership gate
        // described above, before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CheckLuckyTimeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        TestServer.server.setSwitch("is_show_hour_detail", false)
        TestServer.server.setSwitch("is_show_person_calender", false)
        // The finally turns both switches back on and reloads them, because the server is shared
        // by every test in the class and a failed assertion here would otherwise leave those tabs
        // hidden for them.
        try {
            loadSwitches()
            // The assertion right after it relies on the screen rebuilding its tabs from the
            // reloaded switches while this event is posted.
            EventBus.getDefault().post(EventBusBean(10000))
            assertEquals(listOf("万年历"), titles(activity))
        } finally {
            TestServer.server.setSwitch("is_show_hour_detail", true)
            TestServer.server.setSwitch("is_show_person_calender", true)
            loadSwitches()
        }
    }

    @Test
    fun theOnePageAlmanacShowsTheDateAndItsHours() {
        // Built directly from an Intent that carries only key_date, with no caller activity.
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PerpetualCalendarDetailActivity::class.java)
            .putExtra("key_date", "2024年03月05日")
        val activity = Robolectric.buildActivity(PerpetualCalendarDetailActivity::class.java, intent).setup().get()
        // mAdapter is read straight from the activity; the texts are checked only after its 12
        // rows are in.
        waitFor { activity.mAdapter.data.size == 12 }
        val lunar = Solar.fromYmd(2024, 3, 5).lunar
        assertEquals(lunar.yearInGanZhi + "年" + lunar.monthInChinese + "月" + lunar.dayInChinese, activity.findViewById<TextView>(R.id.tvLunarDate).text.toString())
        // dayYi is the library's list of suitable items for the day, shown joined by single
        // spaces.
        assertEquals(lunar.dayYi.joinToString(" "), activity.findViewById<TextView>(R.id.tvSuitable).text.toString())
        assertEquals(lunar.times.take(12).map { it.ganZhi }, activity.mAdapter.data.map { it.hourGanZhi })
    }

    /** Records the texts a view draws. */
    class TextCanvas : Canvas(Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888)) {
        /**
         * Collects each string passed to this drawText overload, in draw order; every other
         * drawing call still goes to the 1080 by 2000 bitmap.
         */
        val texts = mutableListOf<String>()
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += text
        }
    }

    @Test
    fun thePersonalCalendarOfAPickedCaseMarksItsDays() {
        val uid = signIn("15300000004")
        saveCase(uid, "孙八", 0) // 1990-05-01 10:30
        loadSwitches()
        val activity = open("2024年03月05日")
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val page = activity.supportFragmentManager.fragments.filterIsInstance<PersonalCalendarFragment>().single().requireView()
        // Tapping the case selector starts the picker, which is then built from that Intent and
        // driven in the same test.
        page.findViewById<View>(R.id.tvSelectCase).performClick()
        val picker = Robolectric.buildActivity(SelectComposingStickCaseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.rvCase)
        // Waits for the data and also for a holder at position 0, since a row can only be clicked
        // once it is bound.
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The name check right after relies on the page showing the picked case within this click,
        // with no looper idling.
        picker.findViewById<View>(R.id.tvCommit).performClick()
        assertEquals("孙八", page.findViewById<TextView>(R.id.tvCaseName).text.toString())

        // days before the birth date cannot be picked; the birth date can
        val calendar = page.findViewById<NCalendar>(R.id.viewPersonCalendar)
        val shown = page.findViewById<TextView>(R.id.tvCurrentDate)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the calendar is set up after a delay
        val before = shown.text.toString()
        calendar.jumpDate("1990-04-30")
        assertEquals(before, shown.text.toString())
        calendar.jumpDate("1990-05-01")
        // startsWith is used because the shown text also carries a time after a space, which the
        // 流时 check below reads.
        assertTrue(shown.text.startsWith("1990年05月01日"))

        // the chosen day's 流日 is its day pillar, and the calendar writes 出生 on the birth date
        val list = page.findViewById<RecyclerView>(R.id.rvComposingStick).adapter as BaZiListAdapter
        val day = Solar.fromYmd(1990, 5, 1).lunar.dayInGanZhi
        // Matches the row titled 流日 whose stem plus branch equals the library's day pillar; any()
        // keeps the wait going until the list has been refilled for the new date.
        waitFor { list.data.any { it.title == "流日" && it.tianGan + it.diZhi == day } }
        // 流时 is labelled with the picked hour, whatever the machine's time zone
        val hour = shown.text.toString().substringAfter(" ").substringBefore(":").toInt()
        // single fails if there is no 流时 row or more than one.
        assertEquals("${hour}时", list.data.single { it.title == "流时" }.itemLunarDate)
        // The width is exactly 1080 px and the height is unspecified, so the calendar takes its
        // natural height before it is laid out and drawn into the recording canvas.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        calendar.layout(0, 0, 1080, calendar.measuredHeight)
        val canvas = TextCanvas()
        calendar.draw(canvas)
        // Exactly one 出生 may be drawn: the birth date is marked, and no other day is.
        assertEquals(1, canvas.texts.count { it == "出生" })

        // 回今天 loads today's 流日
        page.findViewById<View>(R.id.tvBackToday).performClick()
        // The expected pillar comes from the current system date, computed through the same
        // library.
        val today = Solar.fromDate(Date()).lunar.dayInGanZhi
        waitFor { list.data.any { it.title == "流日" && it.tianGan + it.diZhi == today } }
    }
}
