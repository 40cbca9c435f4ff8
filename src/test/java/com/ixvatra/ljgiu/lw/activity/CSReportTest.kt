/*
 * Drives the case-analysis report flow against the test server. openGenerate signs a user in, sets
 * its VIP flag, saves one case and loads the switches, then opens the generate screen and waits
 * for its remaining-use count. pickCase and generate go through the case picker and the confirm
 * dialog, and follow builds each next screen from the intent Robolectric recorded. The tests cover
 * a member's report being made, made again after a 202 answer, renamed and deleted. They also
 * cover a non-member with no uses reaching the pay screen, the bundled example report, and the
 * type dialog's callback.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.dialog.CSReportTypeDialog
import com.ixvatra.ljgiu.lw.activity.TabTesting.loadSwitches
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.loginAndVip.ui.CSReportPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** 案例解析: the generate screen with its case picker, the report screen, the report list and the type dialog. */
@RunWith(RobolectricTestRunner::class)
class CSReportTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Signs in with a saved case, loads the switches and opens the generate screen as CSGenerateReportActivity.start does. */
    private fun openGenerate(phone: String, vip: Boolean): Pair<String, CSGenerateReportActivity> {
        // signIn returns the user id that the server's stored reports are later matched against.
        val uid = signIn(phone)
        // The VIP flag is set before the screen opens, and the shown count follows it: 5 uses for
        // the member test, 0 for the non-member.
        TestServer.server.setVip(phone, vip)
        saveCase(uid, "解析甲", 0)
        loadSwitches()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CSGenerateReportActivity::class.java, Intent(app, CSGenerateReportActivity::class.java)).setup().get()
        // The count text starts empty and is filled later, so it is read only after it appears.
        waitFor { activity.findViewById<TextView>(R.id.tvUseCount).text.isNotEmpty() }
        return uid to activity
    }

    /**
     * follow fails unless the last start was for cls. It consumes that intent, so each call takes
     * exactly one recorded start.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** 选择案例 opens the picker; its 提交 hands the case back on EventBus 10001. */
    private fun pickCase(activity: CSGenerateReportActivity) {
        activity.findViewById<View>(R.id.viewAddReport).performClick()
        val picker = follow(activity, SelectComposingStickCaseActivity::class.java)
        val rows = picker.findViewById<RecyclerView>(R.id.rvCase)
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tvCommit).performClick()
        // These assertions run right after the tap with no wait, so the case reaches the generate
        // screen within the same click.
        assertEquals("解析甲", activity.findViewById<TextView>(R.id.tvCaseName).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewAddReport).visibility)
    }

    private fun generate(activity: CSGenerateReportActivity) {
        Thread.sleep(450) // past the click guard (wall clock) of the taps before
        activity.findViewById<View>(R.id.tvGenerateReport).performClick()
        // The generate tap opens a confirm dialog, and its right button goes on with the
        // generation.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
    }

    private fun rowOf(list: CSReportListActivity): View {
        val rows = list.findViewById<RecyclerView>(R.id.rvReport)
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        return rows.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun aMemberGeneratesForAPickedCaseAndTheListRenamesAndDeletesIt() {
        val (uid, activity) = openGenerate("15100000002", vip = true)
        assertEquals("剩余:5", activity.findViewById<TextView>(R.id.tvUseCount).text.toString())
        pickCase(activity)
        generate(activity)
        // Generation finishes asynchronously. peekNextStartedActivity waits for the start without
        // consuming it, leaving it for follow.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val report = follow(activity, CSReportDetailTabActivity::class.java)
        // single fails unless exactly one report is stored for this user, which ties the opened
        // report to the one the server made.
        val stored = TestServer.server.stored("reports").single { it["userId"] == uid }
        assertEquals("" + stored["id"], report.intent.getStringExtra("key_report_id"))
        val tabs = report.findViewById<CommonTabLayout>(R.id.tabLayout)
        // The tab count grows once the report has loaded, so more than one tab means the detail
        // tabs have arrived.
        waitFor { tabs.tabCount > 1 }
        assertEquals("基础信息", tabs.getTitleView(0).text.toString())
        // the same case, type and year again: the server answers 202, the screen asks, then makes it anew
        generate(activity)
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent)?.text?.contains("再次生成") == true }
        // There is still one report, because the 202 answer only prompts; nothing is stored until
        // the dialog is confirmed.
        assertEquals(1, TestServer.server.stored("reports").count { it["userId"] == uid })
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
        waitFor { TestServer.server.stored("reports").count { it["userId"] == uid } == 2 }
        // Two reports made from 5 uses leave 3, so each generation costs one use.
        waitFor { activity.findViewById<TextView>(R.id.tvUseCount).text.toString() == "剩余:3" }
        // 解析列表: a row opens its report; ⋯ renames, then deletes it
        activity.findViewById<View>(R.id.tvReportList).performClick()
        val list = follow(activity, CSReportListActivity::class.java)
        rowOf(list).performClick()
        assertEquals(CSReportDetailTabActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // ivMore opens a menu dialog. getLatestDialog then reaches whichever dialog opened last:
        // first the menu, then the name dialog.
        rowOf(list).findViewById<View>(R.id.ivMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvEditName).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etName).setText("新名字")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRightBtn).performClick()
        // Both the row and the stored report are checked, so the new name must reach the server as
        // well as the list.
        waitFor { rowOf(list).findViewById<TextView>(R.id.tvReportName).text.toString() == "新名字" }
        assertTrue(TestServer.server.stored("reports").any { it["userId"] == uid && it["paiPanReportName"] == "新名字" })
        rowOf(list).findViewById<View>(R.id.ivMore).performClick()
        // Deleting asks for confirmation. After the right button, the server keeps only the first
        // report and the list drops to one row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRightBtn).performClick()
        waitFor { TestServer.server.stored("reports").count { it["userId"] == uid } == 1 }
        waitFor { (list.findViewById<RecyclerView>(R.id.rvReport).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
    }

    @Test
    fun aNonMemberWithNoUsesReachesThePayScreen() {
        val (uid, activity) = openGenerate("15100000003", vip = false)
        assertEquals("剩余:0", activity.findViewById<TextView>(R.id.tvUseCount).text.toString())
        pickCase(activity)
        generate(activity)
        val pay = follow(activity, CSReportPayActivity::class.java)
        assertEquals("开通会员", pay.findViewById<TextView>(R.id.tvOpenVip).text.toString())
        // Nothing is stored for this user, so the pay screen came before any report was made.
        assertTrue(TestServer.server.stored("reports").none { it["userId"] == uid })
    }

    @Test
    fun theExampleOpensFromItsAsset() {
        // a member: a non-member's late membership answer would sign out the next test's user
        val (_, activity) = openGenerate("15100000004", vip = true)
        activity.findViewById<View>(R.id.tvReportExample).performClick()
        val example = follow(activity, CSReportDetailTabActivity::class.java)
        val tabs = example.findViewById<CommonTabLayout>(R.id.tabLayout)
        // The example's five tab titles are known in advance, read from the bundled asset instead
        // of the server.
        assertEquals(listOf("基础信息", "偏弱", "正官格", "喜木、火", "总盘"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        TabTesting.assertTitlesRead((0 until tabs.tabCount).map { tabs.getTitleView(it) }, tabs.currentTab)
    }

    @Test
    fun theTypeDialogHandsOnThePickedType() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked = ""
        val dialog = CSReportTypeDialog(host)
        dialog.setOnFuncListener(object : CSReportTypeDialog.OnFuncListener {
            override fun onGenerate(reportType: String) { picked = reportType }
        })
        dialog.show()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvReportType)!!
        // Row 5 can be tapped only once the dialog's list has laid it out, so the test waits for
        // its holder.
        waitFor { rows.findViewHolderForAdapterPosition(5) != null }
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // Tapping a row shows its name, 事业 for row 5. The generate button then hands the type on
        // as that row's index in text, "5".
        assertEquals("事业", dialog.findViewById<TextView>(R.id.tvSelectType)!!.text.toString())
        dialog.findViewById<View>(R.id.tvGenerateReport)!!.performClick()
        assertEquals("5", picked)
    }
}
