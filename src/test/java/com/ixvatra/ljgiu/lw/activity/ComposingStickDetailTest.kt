/*
 * Robolectric tests for the chart detail tab screen, checking what it shows against values
 * computed with the lunar calendar library. Each test starts the screen the way a caller does:
 * startWithCase runs on a blank activity, the started Intent is taken from its shadow, and
 * ComposingStickDetailTabActivity is built from that Intent. The test then waits for its five
 * fragments. One test compares pillars, hidden stems, luck cycles and labels for two births.
 * Another saves a note and personal information to the TestServer and reads them back after
 * reopening. A third checks that the senior page is gated on membership and compares its three
 * pages with the relation helpers.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapter.GanZhiAdapter
import adapter.SiZhuGongWeiAdapter
import app.login.auth.UserManager
import app.pillar.relation.GanZhiRelationBuilder
import appserver.TestServer
import com.flyco.tablayout.SlidingTabLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.dialog.FuncTipsVipDialog
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.ixvatra.ljgiu.lw.entity.SiZhuLiuTongModel
import com.ixvatra.ljgiu.lw.fragment.CSSeniorInfoFragment
import com.ixvatra.ljgiu.lw.fragment.CSSimpleInfoFragment
import com.ixvatra.ljgiu.lw.fragment.NoteDuanShiFragment
import com.ixvatra.ljgiu.lw.fragment.NoteInfoRecordFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuGanZhiSeniorFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuGongWeiFragment
import com.ixvatra.ljgiu.lw.fragment.SiZhuLiuTongSeniorFragment
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.ixvatra.ljgiu.lw.util.data.SiZhuLiuTongRelationsUtils
import com.ixvatra.ljgiu.lw.view.FourPillarsCirculationView
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class ComposingStickDetailTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Polls with an 8-second deadline; each round sleeps 20 ms and then idles the main looper, so
     * callbacks posted from finished network responses run before the condition is checked again.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Logs in through the real login endpoint with a blocking call and stores the returned user,
     * so the screens see a signed-in user; register is false when the same phone is signed in
     * again after a server change.
     */
    private fun signIn(phone: String, register: Boolean = true) {
        if (register) TestServer.server.addUser(phone, "pw")
        val answer = RxHttp.postForm("api/doLoginOnNew").add("username", phone).add("pwd", "pw").add("loginType", "1")
            .asClass(ApiModel::class.java).blockingFirst()
        UserManager.getInstance().saveUser(answer.obj)
    }

    /** Starts the detail screen as its caller does and waits for its tabs. */
    private fun open(start: (android.content.Context) -> Unit): ComposingStickDetailTabActivity {
        // A plain activity serves as the caller; its shadow records the Intent that startWithCase
        // launches.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(caller)
        val intent: Intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, intent).setup().get()
        // The screen has five tab fragments, so it is ready only once all five are attached.
        waitFor { activity.supportFragmentManager.fragments.size == 5 }
        return activity
    }

    /**
     * Returns the first attached fragment of type T; first() throws if none is attached yet.
     */
    private inline fun <reified T : Fragment> ComposingStickDetailTabActivity.tab(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * Waits for the basic adapter to hold its full set of ten entries before any test reads them,
     * since they arrive after a load.
     */
    private fun senior(activity: ComposingStickDetailTabActivity): CSSeniorInfoFragment {
        val senior = activity.tab<CSSeniorInfoFragment>()
        // title, 大运, four pillars and today's 流年/流月/流日/流时
        waitFor { senior.mAdapterBasic1.data.size == 10 }
        return senior
    }

    @Test
    fun chartsShowTheirPillarsHiddenStemsAndLuckCycles() {
        signIn("13700000001")
        lateinit var activity: ComposingStickDetailTabActivity
        lateinit var basic: CSSimpleInfoFragment
        // Two births with different sex values, so that both directions of the luck cycle
        // calculation are exercised.
        for ((time, sex) in listOf("1990-05-01 10:30" to 0, "1985-11-23 16:10" to 1)) {
            activity = open { ComposingStickDetailTabActivity.startWithCase(it, 1, time, time, "", "", "", sex, "测试", 0, 0) }
            val seniorTab = senior(activity)
            // "1990-05-01 10:30" splits on '-', ' ' and ':' into [1990, 5, 1, 10, 30].
            val t = time.split("-", " ", ":").map { it.toInt() }
            val ec = Solar.fromYmdHms(t[0], t[1], t[2], t[3], t[4], 0).lunar.eightChar.apply { sect = 2 }
            // Only rows whose title ends in 柱 are pillars; the title, 大运 and the 流年/流月/流日/流时 rows
            // are excluded.
            val pillars = seniorTab.mAdapterBasic1.data.filterIsInstance<BaZiListOnSiZhuModel>().filter { it.title.endsWith("柱") }
            assertEquals(listOf(ec.year, ec.month, ec.day, ec.time), pillars.map { it.tianGan + it.diZhi })
            // Each pillar's hidden stems are expected as one string joined by newlines, in the
            // library's order.
            assertEquals(listOf(ec.yearHideGan, ec.monthHideGan, ec.dayHideGan, ec.timeHideGan).map { it.joinToString("\n") },
                pillars.map { it.zangGan })
            // The sex value is inverted for getYun (1 becomes 0, 0 becomes 1), and cycles with an
            // empty ganZhi are dropped before the comparison with the adapter.
            val luck = ec.getYun(if (sex == 1) 0 else 1).daYun.map { it.ganZhi }.filter { it.isNotEmpty() }
            assertEquals(luck, seniorTab.mAdapterDaYun.data.map { it.yunTianGan + it.yunDiZhi })
            basic = activity.tab<CSSimpleInfoFragment>()
            waitFor { basic.requireView().findViewById<TextView>(R.id.tvRiZhuValue).text.isNotEmpty() }
            // The 日主 value must begin with the day stem of the computed chart.
            assertTrue(basic.requireView().findViewById<TextView>(R.id.tvRiZhuValue).text.startsWith(ec.dayGan))
        }
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.tabLayout)
        // The titles are checked on the screen left open by the last loop round.
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
        // the top bar's back arrow shows on the white bar
        val back = activity.findViewById<ImageView>(R.id.qmui_topbar_item_left_back).drawable as GradientDrawable
        // The back arrow's fill must have a contrast ratio above 3 against white.
        assertTrue(ColorUtils.calculateContrast(back.color!!.defaultColor, Color.WHITE) > 3)
        // the days to the solar terms read once with their 天; the links name their pages
        val terms = basic.requireView().findViewById<TextView>(R.id.tvSolarTerms).text.toString()
        assertTrue(terms, Regex("出生节气：生于\\S+后\\d+天，\\S+前\\d+天").matches(terms))
        assertEquals(listOf("二十八星宿", "易经六十四卦"), listOf(R.id.tvSearch28Star, R.id.tvSearch64).map { basic.requireView().findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun noteAndInformationAreReadBackAfterReopening() {
        signIn("13700000002")
        var activity = open { ComposingStickDetailTabActivity.startWithCase(it, 1, "1992-08-08 08:08", "1992-08-08 08:08", "", "", "", 0, "笔记", 0, 0) }
        // Opening with case id 0 stores a new case on the server; the last stored record is that
        // case, and its id is used to reopen it.
        val case = TestServer.server.stored("cases").last()
        val notes = activity.tab<NoteDuanShiFragment>().requireView()
        // The value is set directly on the TextView, so the save sends whatever text is displayed.
        notes.findViewById<TextView>(R.id.tv_sw).text = "身弱"
        notes.findViewById<EditText>(R.id.et_extra).setText("逢冲有变")
        notes.findViewById<TextView>(R.id.btn_save).performClick()
        val info = activity.tab<NoteInfoRecordFragment>().requireView()
        info.findViewById<EditText>(R.id.et_job).setText("教师")
        info.findViewById<TextView>(R.id.btn_save).performClick()
        // Both saves update the same stored record, so the wait ends only once the note field and
        // the career field are both on it.
        waitFor { TestServer.server.stored("cases").last().let { it["noteShuaiwang"] == "身弱" && it["career"] == "教师" } }
        // reopened from the case list on the 断事 action
        activity = open {
            // This time the stored id is passed with tabIndex 4, so the screen loads the saved
            // record instead of creating a new one.
            ComposingStickDetailTabActivity.startWithCase(it, 0, "1992-08-08 08:08", "1992-08-08 08:08", "", "", "", 0, "笔记", 0,
                case["id"] as Long, groupId = 0, tabIndex = 4)
        }
        val reopened = activity.tab<NoteDuanShiFragment>().requireView()
        // The notes arrive asynchronously; once the first field shows, the other fields are
        // asserted directly.
        waitFor { reopened.findViewById<TextView>(R.id.tv_sw).text.toString() == "身弱" }
        assertEquals("逢冲有变", reopened.findViewById<EditText>(R.id.et_extra).text.toString())
        assertEquals("教师", activity.tab<NoteInfoRecordFragment>().requireView().findViewById<EditText>(R.id.et_job).text.toString())
    }

    @Test
    fun seniorPagesListTheRulesRelationsAndNeedVip() {
        // Membership is switched off before sign-in, so the login answer carries a non-member.
        TestServer.server.setVip("13700000003", false)
        signIn("13700000003")
        var activity = open { ComposingStickDetailTabActivity.startWithCase(it, 0, "1990-05-01 10:30", "1990-05-01 10:30", "", "", "", 0, "甲", 0, 0) }
        senior(activity).requireView().findViewById<TextView>(R.id.tvIntelligentSiZhu).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FuncTipsVipDialog)
        // A null next Intent shows that the tap opened the membership dialog and did not navigate.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        TestServer.server.setVip("13700000003", true)
        // Signing in again without registering picks up the changed membership on the server.
        signIn("13700000003", register = false)
        activity = open { ComposingStickDetailTabActivity.startWithCase(it, 0, "1990-05-01 10:30", "1990-05-01 10:30", "", "", "", 0, "甲", 0, 0) }
        // Non-title rows only; their first five entries feed the circulation view below.
        val columns = senior(activity).mAdapterBasic1.data.filterIsInstance<BaZiListOnSiZhuModel>().filter { !it.isTitle }
        senior(activity).requireView().findViewById<TextView>(R.id.tvIntelligentSiZhu).performClick()
        val tabs = Robolectric.buildActivity(IntelligentSiZhuSeniorTabActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Moving to the last page makes the pager create its fragment, so all three pages exist
        // for the checks below.
        tabs.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 2 // the user turns to 干支
        waitFor { tabs.supportFragmentManager.fragments.size == 3 }
        val pages = tabs.supportFragmentManager.fragments
        // 宫位: the four pillars of the chart
        val gongWei = pages.filterIsInstance<SiZhuGongWeiFragment>().first().requireView().findViewById<RecyclerView>(R.id.rvSiZhu)
        waitFor { gongWei.adapter!!.itemCount == 4 }
        assertEquals(columns.filter { it.title.endsWith("柱") }.map { it.tianGan + it.diZhi },
            (gongWei.adapter as SiZhuGongWeiAdapter).data.map { it.tianGan + it.diZhi })
        // 流通: 大运 and the four pillars, each with its 盖头/截脚 label
        val view = pages.filterIsInstance<SiZhuLiuTongSeniorFragment>().first().requireView().findViewById<FourPillarsCirculationView>(R.id.viewFourPillars)
        // listSiZhu is private, so it is read by reflection to compare the view's model list.
        val flow = FourPillarsCirculationView::class.java.getDeclaredField("listSiZhu").apply { isAccessible = true }.get(view) as List<*>
        assertEquals(columns.take(5).map { SiZhuLiuTongRelationsUtils.getRestrictiveRelation(it.tianGan, it.diZhi) },
            flow.map { (it as SiZhuLiuTongModel).restrictiveRelation })
        // The counts are computed while drawing, so the view is laid out and drawn once onto a
        // 1080×800 bitmap first.
        view.layout(0, 0, 1080, 800)
        view.draw(Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)))
        // After one draw, the two counts must add up to 13 (3 × 5 − 2).
        assertEquals(3 * 5 - 2, view.countLiuTong + view.countZhangAi)
        // 干支: the stem and branch relations of every column
        val ganZhi = pages.filterIsInstance<SiZhuGanZhiSeniorFragment>().first().requireView()
        val stems = columns.map { it.tianGan }
        val branches = columns.map { it.diZhi }
        waitFor { ganZhi.findViewById<RecyclerView>(R.id.rvSiZhuTianGan).adapter != null }
        // The stem relations come from GanZhiRelationBuilder over all columns, in the same order
        // as the adapter.
        assertEquals(GanZhiRelationBuilder.getRelations(stems).map { it.restrictiveRelation },
            (ganZhi.findViewById<RecyclerView>(R.id.rvSiZhuTianGan).adapter as GanZhiAdapter).data.map { it.restrictiveRelation })
        // The branch list is computed from the branches, the stems and the branches again,
        // matching the three arguments that collectRelations takes.
        assertEquals(GanZhiRelationBuilder.collectRelations(branches, stems, branches).map { it.restrictiveRelation },
            (ganZhi.findViewById<RecyclerView>(R.id.rvSiZhuDiZhi).adapter as GanZhiAdapter).data.map { it.restrictiveRelation })
    }
}
