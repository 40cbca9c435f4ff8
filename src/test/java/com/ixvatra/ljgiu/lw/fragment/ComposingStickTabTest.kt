/*
 * Tests the 排盘 tab's form and the add-case screen, each hosted in a plain activity, against the
 * test server. tab attaches ComposingStickFragment, and pickDate opens a date field's
 * DateTimeSelectDialog and sets its five wheels. tap waits out the click guard and drains the main
 * looper, so each click's effects have run before anything is asserted. A chart the tab opens is
 * checked by building the started detail activity and comparing its four pillars with the calendar
 * library's EightChar for the same moment. Further tests cover the 子-hour split question, the
 * missing-date refusal, the ad event before 排盘, the group choice on the add screen and the entry
 * buttons.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.base.common.ad.AdCloseEvent
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.AddComposingStickActivity
import com.ixvatra.ljgiu.lw.activity.CSGenerateReportActivity
import com.ixvatra.ljgiu.lw.activity.TypeActivity
import com.ixvatra.ljgiu.lw.activity.WuYunLiuQiActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginPasswordActivity
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.loadSwitches
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.dialog.DateTimeSelectDialog
import com.ixvatra.ljgiu.lw.dialog.RatHourSelDialog
import com.ixvatra.ljgiu.lw.dialog.pick
import com.ixvatra.ljgiu.lw.dialog.wheels
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import com.nlf.calendar.Solar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class ComposingStickTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Counts AdCloseEvent posts on EventBus while registered; one test registers it only around
     * the 排盘 tap.
     */
    class AdWatch {
        var closed = 0
        @Subscribe fun onClose(e: AdCloseEvent) { closed++ }
    }

    /** The 排盘 tab in an activity, as MainActivity's pager holds it. */
    private fun tab(): Pair<AppCompatActivity, View> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ComposingStickFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return host to tab.requireView()
    }

    /** The user picks a solar date and time in the dialog its date field opens. */
    private fun pickDate(field: View, y: Int, m: Int, d: Int, h: Int, min: Int) {
        field.tap()
        // The newest DateTimeSelectDialog is taken, which filters out any other dialogs shown
        // before it.
        val dialog = ShadowDialog.getShownDialogs().last { it is DateTimeSelectDialog }
        val (year, month, day, hour, minute) = wheels(dialog.findViewById(R.id.wheelDateTime))
        year.pick(y); month.pick(m); day.pick(d); hour.pick(h); minute.pick(min)
        dialog.findViewById<View>(R.id.tvOk).performClick()
    }

    private fun View.tap() {
        Thread.sleep(450) // the click guard
        performClick()
        // Idling runs what the click posted to the main thread, so callers can assert right after
        // calling tap.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The pillars the detail screen shows for the chart the 排盘 tab opened. */
    private fun pillarsOfOpenedChart(host: AppCompatActivity): List<String> {
        // This consumes the next started intent, so each call must follow exactly one start.
        val detail = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { detail.supportFragmentManager.fragments.filterIsInstance<CSSeniorInfoFragment>().isNotEmpty() }
        val senior = detail.supportFragmentManager.fragments.filterIsInstance<CSSeniorInfoFragment>()[0]
        // The list is complete at ten items; the pillars are the items whose title ends in 柱, four
        // of them in the callers' expectations.
        waitFor { senior.mAdapterBasic1.data.size == 10 }
        return senior.mAdapterBasic1.data.filterIsInstance<BaZiListOnSiZhuModel>().filter { it.title.endsWith("柱") }.map { it.tianGan + it.diZhi }
    }

    @Test
    fun personEnteredOnTheTabReachesTheChart() {
        signIn("13600000021")
        val (host, v) = tab()
        v.findViewById<EditText>(R.id.etName).setText("张三")
        pickDate(v.findViewById(R.id.tvSelectDate), 1990, 5, 1, 10, 30)
        v.findViewById<View>(R.id.tvFortuneTelling).tap()
        // The expected pillars come from the calendar library for 1990-05-01 10:30 rather than
        // being written out by hand.
        val ec = Solar.fromYmdHms(1990, 5, 1, 10, 30, 0).lunar.eightChar
        assertEquals(listOf(ec.year, ec.month, ec.day, ec.time), pillarsOfOpenedChart(host))
    }

    @Test
    fun ziHourBirthAsksTheSplit() {
        signIn("13600000022")
        val (host, v) = tab()
        pickDate(v.findViewById(R.id.tvSelectDate), 1990, 5, 1, 23, 30)
        val night = Solar.fromYmdHms(1990, 5, 1, 23, 30, 0).lunar.eightChar
        // 23:30 falls in the 子 hour, so each 排盘 asks whether to split it; tvSplit is paired with
        // sect 2 and tvNoSplit with sect 1, and the day pillar at index 2 must match the library's
        // result for that sect.
        for ((answer, sect) in listOf(R.id.tvSplit to 2, R.id.tvNoSplit to 1)) {
            v.findViewById<View>(R.id.tvFortuneTelling).tap()
            val ask = ShadowDialog.getLatestDialog()
            assertTrue(ask is RatHourSelDialog)
            ask.findViewById<View>(answer).performClick()
            // apply changes night's sect in place before its day pillar is read, and each loop
            // round sets the sect again.
            assertEquals(night.apply { setSect(sect) }.day, pillarsOfOpenedChart(host)[2])
        }
    }

    @Test
    fun noDateIsRefused() {
        signIn("13600000023")
        val (host, v) = tab()
        v.findViewById<View>(R.id.tvFortuneTelling).tap()
        assertEquals("请选择日期或者四柱", ShadowToast.getTextOfLatestToast())
        // No activity was started, so the refusal stops before any navigation.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun paiPanRunsAfterTheStandInAdCloses() {
        signIn("13600000024")
        loadSwitches()
        assertTrue(FuncSwitchUtils.isShowFunc()) // the ad comes before 排盘
        val (host, v) = tab()
        pickDate(v.findViewById(R.id.tvSelectDate), 1990, 5, 1, 10, 30)
        // The watcher is registered only around the tap; because tap idles the looper, the ad has
        // closed by the time it unregisters, and exactly one close is expected.
        val ads = AdWatch().also { EventBus.getDefault().register(it) }
        v.findViewById<View>(R.id.tvFortuneTelling).tap()
        EventBus.getDefault().unregister(ads)
        assertEquals(1, ads.closed)
        assertEquals(ComposingStickDetailTabActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun addedCaseGoesToTheChosenGroup() {
        val uid = signIn("13600000025")
        // The group is created on the server first, and the add screen then lists two entries; the
        // test picks position 1.
        val group = RxHttp.postForm("api/baZi/addUserCaseGroup").add("userId", uid).add("groupName", "家人")
            .asClass(Map::class.java).blockingFirst()["obj"] as Map<*, *>
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AddComposingStickActivity.start(caller, 0)
        val add = Robolectric.buildActivity(AddComposingStickActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val groups = add.findViewById<RecyclerView>(R.id.rv_type)
        waitFor { groups.adapter!!.itemCount == 2 }
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        add.findViewById<EditText>(R.id.etName).setText("李四")
        pickDate(add.findViewById(R.id.tvSelectDate), 1988, 3, 8, 9, 15)
        add.findViewById<View>(R.id.tvFortuneTelling).tap()
        waitFor { TestServer.server.stored("cases").any { it["caseName"] == "李四" } }
        // Gson reads the numeric id as a Double, so it is converted to Long before being compared
        // with the stored groupId.
        assertEquals((group["id"] as Double).toLong(), TestServer.server.stored("cases").first { it["caseName"] == "李四" }["groupId"])
    }

    @Test
    fun theGroupButtonAndTheEntriesOpenTheirScreens() {
        // Tapped before this test signs in, the group button leads to the password login screen.
        val (out, outView) = tab()
        outView.findViewById<View>(R.id.btnType).tap()
        assertEquals(LoginPasswordActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)
        signIn("15100000005")
        val (host, view) = tab()
        // Each call consumes one started intent, so every tap is checked right after it happens.
        fun opened() = shadowOf(host).nextStartedActivity.component!!.className
        view.findViewById<View>(R.id.btnType).tap()
        assertEquals(TypeActivity::class.java.name, opened())
        view.findViewById<View>(R.id.tvCaseReport).tap()
        assertEquals(CSGenerateReportActivity::class.java.name, opened())
        view.findViewById<View>(R.id.tvWuYunLiuQi).tap()
        assertEquals(WuYunLiuQiActivity::class.java.name, opened())
    }
}
