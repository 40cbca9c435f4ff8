/*
 * Drives the case detail's 案例解析 tab under Robolectric against the test server, once for a member
 * and once for a non-member. openReportTab signs in, sets membership on the server, loads the
 * switches, starts the detail activity through startWithCase on tab index 3 and waits until the
 * report fragment shows its use count. generate then picks the year, taps 生成 and confirms the
 * dialog. The member test reads the saved report model back from preferences to check the section
 * tabs, the drop in the count and the first section's web text. The non-member test checks the pay
 * screen, checks that no report was stored, and checks the example entry.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appserver.TestServer
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.CSReportDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting
import com.ixvatra.ljgiu.lw.activity.TabTesting.loadSwitches
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.ReportDetailNewModel
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import app.util.PreferenceStore
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CSReportDetailTabTest {

    companion object {
        /**
         * The server is started once for the class, before any test signs in, because signIn,
         * setVip and the report calls all go to it.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Signs in, loads the switches and opens a case's detail on tabIndex 3, as the case list's 案例解析 action does. */
    private fun openReportTab(phone: String, vip: Boolean): Pair<ComposingStickDetailTabActivity, CSReportDetailTabFragment> {
        signIn(phone)
        // Membership is set before the screen is built, so the use count it loads reflects it: 5
        // for the member and 0 for the non-member in the tests below.
        TestServer.server.setVip(phone, vip)
        loadSwitches()
        // This bare activity only serves as the caller whose next started intent Robolectric
        // records; that intent then builds the real detail activity.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ComposingStickDetailTabActivity.startWithCase(caller, 1, "1990-05-01 10:30", "1990-05-01 10:30", "", "", "", 0, "解析", 0, 0, tabIndex = 3)
        val activity = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Waiting for all five pages ensures the report fragment exists before the lookup below,
        // whose single() fails on zero or several matches.
        waitFor { activity.supportFragmentManager.fragments.size == 5 }
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.currentItem)
        assertEquals("案例解析", pager.adapter!!.getPageTitle(3))
        val report = activity.supportFragmentManager.fragments.filterIsInstance<CSReportDetailTabFragment>().single()
        // The use count is filled in asynchronously, so an empty text means the fragment's data
        // has not arrived yet.
        waitFor { report.requireView().findViewById<TextView>(R.id.tvUseCount).text.isNotEmpty() }
        return activity to report
    }

    /** Picks the year (the picker fills this year in), taps 生成 and confirms. */
    private fun generate(report: CSReportDetailTabFragment) {
        val view = report.requireView()
        view.findViewById<TextView>(R.id.tvReportYear).performClick()
        // The click alone fills in a year with no wheel interaction, so only the trailing 年 is
        // checked.
        assertTrue(view.findViewById<TextView>(R.id.tvReportYear).text.endsWith("年"))
        view.findViewById<TextView>(R.id.tvGenerateReport).performClick()
        // The latest dialog is the confirmation that 生成 just opened, and its right button
        // proceeds.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
    }

    @Test
    fun aMemberGeneratesTheReportAndItsSectionsShow() {
        val (_, report) = openReportTab("13800000031", vip = true)
        val view = report.requireView()
        assertEquals("剩余:5", view.findViewById<TextView>(R.id.tvUseCount).text.toString())
        generate(report)
        waitFor { view.findViewById<View>(R.id.viewResult).visibility == View.VISIBLE }
        // The model is read from the same preference file and key the fragment writes, so the
        // assertions compare the UI with exactly what was received.
        val model = Gson().fromJson(PreferenceStore(report.mContext, "sp_name_cs_detail_data")
            .getString("key_cs_report_detail_model", ""), ReportDetailNewModel::class.java)
        assertTrue(model.paiPanReportVos.isNotEmpty())
        val tabs = view.findViewById<CommonTabLayout>(R.id.tabLayout)
        // There is one tab more than there are sections; for example, three sections give four
        // tabs.
        assertEquals(1 + model.paiPanReportVos.size, tabs.tabCount)
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
        // Generating spent one use: the count was 5 before and is 4 after.
        assertEquals("剩余:4", view.findViewById<TextView>(R.id.tvUseCount).text.toString())
        // the first section's page shows its text
        val section = report.childFragmentManager.fragments.filterIsInstance<CSReportWebInfoFragment>().first { it.mPosition == 0 }
        val web = section.requireView().findViewById<WebView>(R.id.wvInformation)
        waitFor { shadowOf(web).lastLoadData != null }
        // Robolectric records the loadData payload as given; here it is Base64-encoded HTML, so it
        // is decoded before the comparison.
        val html = String(Base64.decode(shadowOf(web).lastLoadData.data, Base64.DEFAULT))
        // Comparing Jsoup's text of both sides ignores differences in markup and checks only the
        // visible words.
        assertEquals(Jsoup.parse(model.paiPanReportVos[0].report).text(), Jsoup.parse(html).text())
        assertTrue(report.childFragmentManager.fragments.any { it is BaseInfoFragment })
    }

    @Test
    fun aNonMemberGetsThePriceOfferInstead() {
        val (activity, report) = openReportTab("13800000032", vip = false)
        assertEquals("剩余:0", report.requireView().findViewById<TextView>(R.id.tvUseCount).text.toString())
        generate(report)
        // For a non-member, confirming does not generate a report; instead it starts the pay
        // activity from the detail activity.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CSReportPayActivity::class.java.name, intent.component!!.className)
        val pay = Robolectric.buildActivity(CSReportPayActivity::class.java, intent).setup().get()
        assertEquals("会员价：¥6.6/次", pay.findViewById<TextView>(R.id.tvMemberPrice).text.toString())
        assertEquals("开通会员", pay.findViewById<TextView>(R.id.tvOpenVip).text.toString())
        // The user id is looked up by username, and the absence of any report row for it shows
        // that no generation reached the server.
        val uid = TestServer.server.stored("users").single { it["username"] == "13800000032" }["id"]
        assertTrue(TestServer.server.stored("reports").none { it["userId"] == uid })
        // 示例 opens the example report
        report.requireView().findViewById<TextView>(R.id.tvReportExample).performClick()
        val example = shadowOf(activity).nextStartedActivity
        assertEquals(CSReportDetailTabActivity::class.java.name, example.component!!.className)
        // The example opens the report detail activity with the example flag set.
        assertTrue(example.getBooleanExtra("key_is_example", false))
    }
}
