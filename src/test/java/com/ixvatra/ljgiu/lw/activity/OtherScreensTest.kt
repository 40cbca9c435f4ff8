/*
 * Drives several secondary screens under Robolectric against a local test server, checking what
 * each one shows. A screen that has its own static starter is opened through launch: a throwaway
 * host activity runs the starter, and the Intent it fired is handed back, so the screen is built
 * with the same extras its callers send. Tests that need a user sign in first. The chart test also
 * writes a chart into preferences before it builds the screen, because that screen's pages read
 * the chart from there.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import adapter.GanZhiAdapter
import app.util.PreferenceStore
import appserver.TestServer
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.CSBasicResp
import com.ixvatra.ljgiu.lw.entity.SiZhuLiuTongModel
import com.ixvatra.ljgiu.lw.view.FourPillarsCirculationView
import lib.app.core.base.config.ApiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {

    companion object {
        /**
         * Runs once before any test of the class, so stored cases and users are shared by all
         * tests here; that is why each test signs in with its own number.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Read on every access, so it gives the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A screen started as its caller starts it, from an activity. */
    private fun launch(start: (android.content.Context) -> Unit): Intent {
        // A bare Activity is enough as host, since the starter only needs a Context to call
        // startActivity on.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(host)
        // Takes the next started Intent out of the host's shadow; Robolectric records it and does
        // not open the screen, and the caller builds that screen itself.
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun intelligentSiZhuPagesListTheRulesRelationsOfTheStoredChart() {
        signIn("15500000010")
        // the chart the case detail screen keeps for its pages: 庚午 庚辰 丙寅 癸巳
        val chart = RxHttp.postForm("api/baZi/getBaZiPaiPan").add("solarTime", "1990-05-01 10:30").add("sex", 1)
            .asClass(CSBasicResp::class.java).blockingFirst().obj
        // The chart is stored as JSON under the preference file and key that the pages read, and
        // it has to be written before the screen is set up on the next line.
        PreferenceStore(app, "sp_name_cs_detail_data").putString("key_composing_stick_model", Gson().toJson(chart))
        val screen = Robolectric.buildActivity(IntelligentSiZhuTabActivity::class.java, launch { IntelligentSiZhuTabActivity.start(it) }).setup().get()
        // Raising the limit to 2 keeps pages 0, 1 and 2 created together, so the fragments at
        // index 1 and 2 have views the checks can reach without paging.
        screen.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        val tabs = screen.findViewById<SlidingTabLayout>(R.id.tabLayout)
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
        // The ?: 0 keeps the condition false while the fragment has no view or the list has no
        // adapter yet; the wait ends once the stem list has rows.
        waitFor { (screen.fragments[2].view?.findViewById<RecyclerView>(R.id.rvSiZhuTianGan)?.adapter?.itemCount ?: 0) > 0 }
        val ganZhi = screen.fragments[2].requireView()
        // Gives the restrictiveRelation of each row of the GanZhiAdapter list with the given id,
        // in adapter order, so the expected lists are compared in order.
        fun relations(id: Int) = (ganZhi.findViewById<RecyclerView>(id).adapter as GanZhiAdapter).data.map { it.restrictiveRelation }
        assertEquals(listOf("丙克庚", "丙克庚", "癸克丙"), relations(R.id.rvSiZhuTianGan))
        assertEquals(listOf("午寅半合火局", "寅巳刑", "寅巳害"), relations(R.id.rvSiZhuDiZhi))
        // 流通: each pillar with its 盖头/截脚 label (午 克 庚, 癸 克 巳)
        val view = screen.fragments[1].requireView().findViewById<FourPillarsCirculationView>(R.id.viewFourPillars)
        // listSiZhu is a private field of the view, read by reflection; it stays null until the
        // view gets its data, so the wait ends when the data has arrived.
        waitFor { FourPillarsCirculationView::class.java.getDeclaredField("listSiZhu").apply { isAccessible = true }.get(view) != null }
        val flow = FourPillarsCirculationView::class.java.getDeclaredField("listSiZhu").apply { isAccessible = true }.get(view) as List<*>
        // One label per pillar, in order: the first pillar gets 截脚, the last gets 盖头, and the two
        // middle ones get empty strings.
        assertEquals(listOf("截脚", "", "", "盖头"), flow.map { (it as SiZhuLiuTongModel).restrictiveRelation })
    }

    @Test
    fun patternPageOfASavedChartShowsTheStandInsOpinion() {
        val uid = signIn("15500000011")
        saveCase(uid, "周八", 0)
        // Takes the newest stored case of this user, because the server keeps the cases of all
        // tests; last throws if this user has none.
        val case = TestServer.server.stored("cases").last { it["userId"] == uid }
        val open = launch { CSGeJuDetailActivity.startBySolarTime(it, case["solarTime"] as String, true) }
        val screen = Robolectric.buildActivity(CSGeJuDetailActivity::class.java, open).setup().get()
        // The opinion is fetched directly, so the expected texts come from the server's answer and
        // not from constants in the test.
        val opinion = RxHttp.postForm("api/baZi/getBaZiOpinion").add("userId", uid).add("solarTime", case["solarTime"])
            .asClass(com.ixvatra.ljgiu.lw.entity.GeJuResp::class.java).blockingFirst().obj
        // Waits until the pattern text is filled, then compares all three fields.
        waitFor { screen.findViewById<TextView>(R.id.tvGeJuValue).text.isNotEmpty() }
        assertEquals(opinion.baZiOpinion.geJu, screen.findViewById<TextView>(R.id.tvGeJuValue).text.toString())
        assertEquals(opinion.baZiOpinion.wangSuai, screen.findViewById<TextView>(R.id.tvShuaiWangValue).text.toString())
        assertEquals(opinion.baZi.lunarDateFormat, screen.findViewById<TextView>(R.id.tvLunarCalenderDate).text.toString())
    }

    @Test
    fun eachPolicyRowOfTheAboutPageOpensItsPage() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val rows = about.findViewById<RecyclerView>(R.id.rvAboutFunc)
        // A RecyclerView has no view holders until it is measured and laid out; a 1000 by 2000 px
        // layout leaves room for rows 0 to 3, which openRow clicks.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        fun openRow(i: Int): Intent {
            // The !! fails the test when row i has no holder, for example when it lies outside the
            // laid-out area.
            rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // Removes the Intent of this click from the about screen's shadow, so each call
            // returns the Intent of its own click.
            return shadowOf(about).nextStartedActivity
        }
        fun page(intent: Intent): String {
            val screen = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            val web = screen.findViewById<WebView>(R.id.webView)
            // Waits until the WebView shadow reports a URL, because the page may load it after
            // setup.
            waitFor { shadowOf(web).lastLoadedUrl != null }
            return shadowOf(web).lastLoadedUrl
        }
        fun local(url: String) = app.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        // 隐私政策 and the SDK list come from the server, the user agreement from the app's own page
        assertTrue(page(openRow(0)).startsWith(ApiConfig.baseUrl + "page/policy/privacy"))
        assertTrue(page(openRow(1)).startsWith(ApiConfig.baseUrl + "page/policy/sdk"))
        assertTrue(local(page(openRow(3))).contains("用户协议"))
        // 个人信息收集清单: its four rows open their local pages
        val collect = Robolectric.buildActivity(UserInfoCollectActivity::class.java, openRow(2)).setup().get()
        for ((id, title) in listOf(R.id.tvUserInfo to "用户资料信息", R.id.tvUserIdCardInfo to "用户身份信息",
                R.id.tvUserServiceInfo to "用户服务内容信息", R.id.tvUserDevice to "设备信息")) {
            collect.findViewById<View>(id).performClick()
            // Each click starts PrivacyActivity from the collect screen; the title is also the
            // failure message, and the loaded page must contain it as an h3 heading.
            assertTrue(title, local(page(shadowOf(collect).nextStartedActivity)).contains("<h3>$title</h3>"))
        }
    }

    @Test
    fun installGuideListsItsSteps() {
        val screen = Robolectric.buildActivity(InstallGuideActivity::class.java, launch { InstallGuideActivity.start(it) }).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rVGuide)
        // The count comes from the adapter and needs no layout, unlike the row check below, which
        // waits for the first holder to be bound.
        assertEquals(15, rows.adapter!!.itemCount)
        waitFor { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals("第一步", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvStep).text.toString())
    }
}
