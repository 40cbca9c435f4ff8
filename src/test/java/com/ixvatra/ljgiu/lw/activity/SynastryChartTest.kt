/*
 * Drives the 合盘 list and detail screens under Robolectric against TestServer, which the companion
 * starts once for the whole class. Each test signs in its own phone number, then saves cases and a
 * 合盘 through RxHttp calls that block until the server answers. It then builds the activities and
 * uses waitFor to let the main looper deliver their asynchronous answers. The assertions read both
 * the rendered views and the records TestServer keeps in its "cases" and "hePans" stores, so each
 * step checks what the screen shows against what the server stored.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class SynastryChartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Takes the newest matching record, so a name saved twice resolves to the later case; last
     * throws NoSuchElementException when the case was never saved, so saveCase must come first.
     */
    private fun case(uid: String, name: String) = TestServer.server.stored("cases").last { it["userId"] == uid && it["caseName"] == name }

    /** Two saved cases combined on the server, as the detail screen submits them; answers the 合盘 id. */
    private fun hePan(uid: String, left: String, right: String): Long {
        // userId is sent once; each side then adds four fields suffixed with its side, e.g.
        // userCaseIdLeft, solarTimeLeft, sexLeft, userCaseNameLeft for 甲方.
        val r = RxHttp.postForm("api/baZi/createHePanDataOnNew").add("userId", uid)
        for ((side, name) in listOf("Left" to left, "Right" to right)) {
            val c = case(uid, name)
            r.add("userCaseId$side", c["id"]).add("solarTime$side", c["solarTime"]).add("sex$side", c["sex"]).add("userCaseName$side", name)
        }
        // The answer body is discarded; blocking here only ensures the server has stored the 合盘
        // before the lookup below reads it.
        r.asClass(Map::class.java).blockingFirst()
        // The cast assumes the server keeps record ids as Long; the newest record of this user is
        // the one just created.
        return TestServer.server.stored("hePans").last { it["userId"] == uid }["id"] as Long
    }

    /**
     * setup() takes the activity through create, start, resume and makes it visible, so its first
     * load has begun when this returns.
     */
    private fun detail(intent: Intent) = Robolectric.buildActivity(SynastryChartDetailActivity::class.java, intent).setup().get()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun savedHePanIsListedOpensWithBothChartsAndIsDeleted() {
        // Every test uses a different number because the server lives for the whole class and its
        // stores are shared between tests.
        val uid = signIn("15500000001")
        saveCase(uid, "甲方", 0); saveCase(uid, "乙方", 0)
        val id = hePan(uid, "甲方", "乙方")
        // The list is built only after the 合盘 exists, so its first load already contains it.
        val list = Robolectric.buildActivity(SynastryChartListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvSynastryChart)
        // A holder for position 0 exists only once the adapter has data and the list has laid out
        // that row.
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvCaseName) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The left case shows in tvCaseName and the right case in tvCaseName2.
        assertEquals("甲方" to "乙方", text(row, R.id.tvCaseName) to text(row, R.id.tvCaseName2))

        row.performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each started activity
        // can be read once.
        val open = shadowOf(list).nextStartedActivity
        // The default of -1 can never equal a stored id, so a missing extra fails the check.
        assertEquals(id, open.getLongExtra("key_id", -1))
        val screen = detail(open)
        // The detail fetches its data asynchronously; once the right name is shown, the rest of
        // the screen is read.
        waitFor { text(screen.window.decorView, R.id.tvCaseName2) == "乙方" }
        assertEquals("甲方", text(screen.window.decorView, R.id.tvCaseName))
        // Each side's rvSiZhu list is expected to hold exactly four items.
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvSiZhu).adapter!!.itemCount)
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvSiZhu2).adapter!!.itemCount)

        // Deleting takes three taps: the row's more button, the delete entry of that menu, then
        // the right button of the confirmation; getLatestDialog picks up each newly shown dialog.
        row.findViewById<View>(R.id.ivMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRightBtn).performClick()
        // Both conditions must hold: the server holds no 合盘 for this user, and the list no longer
        // has a row at position 0.
        waitFor { TestServer.server.stored("hePans").none { it["userId"] == uid } && rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvCaseName) == null }
    }

    @Test
    fun exampleOpensFromItsAsset() {
        // The example needs no saved data, but a user is still signed in before the screen opens.
        signIn("15500000002")
        val intent = Intent(RuntimeEnvironment.getApplication(), SynastryChartDetailActivity::class.java)
            .putExtra("key_id", 0L).putExtra("key_is_example", true)
        val screen = detail(intent)
        // With key_is_example set, key_id 0 is ignored and the names 张三 and 李四 come from the
        // example's asset.
        waitFor { text(screen.window.decorView, R.id.tvCaseName) == "张三" }
        assertEquals("李四", text(screen.window.decorView, R.id.tvCaseName2))
        // ivExample1 is visible only for the example.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivExample1).visibility)
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvSCSiZhu).adapter!!.itemCount)
    }

    @Test
    fun switchingASideToAThirdCaseSavesANewHePan() {
        val uid = signIn("15500000003")
        saveCase(uid, "甲方", 0); saveCase(uid, "乙方", 0)
        val id = hePan(uid, "甲方", "乙方")
        // The third case is saved after the 合盘, so the picker lists three cases while the 合盘 still
        // pairs 甲方 with 乙方.
        saveCase(uid, "丙方", 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), SynastryChartDetailActivity::class.java).putExtra("key_id", id)
        val screen = detail(intent)
        waitFor { text(screen.window.decorView, R.id.tvCaseName2) == "乙方" }

        // the right switch goes through the ad (it closes at once) to the case picker
        screen.findViewById<View>(R.id.ivSwitchCase2).performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val pickIntent = shadowOf(screen).nextStartedActivity
        assertEquals(SelectComposingStickCaseActivity::class.java.name, pickIntent.component!!.className)
        // key_type 1 is what the right-side switch sends to the picker.
        assertEquals(1, pickIntent.getIntExtra("key_type", 0))
        val picker = Robolectric.buildActivity(SelectComposingStickCaseActivity::class.java, pickIntent).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.rvCase)
        waitFor { rows.adapter!!.itemCount == 3 }
        // The row is located by name in the adapter data rather than by an assumed order of cases.
        val at = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as ComposingStickCaseModel).caseName == "丙方" }
        // Scrolling first makes sure a holder exists for that position before it is clicked.
        rows.scrollToPosition(at)
        waitFor { rows.findViewHolderForAdapterPosition(at) != null }
        rows.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        // Keeps the row tap and the commit tap more than 400 ms apart, the window in which
        // WuYunLiuQiTest notes a second tap is dropped.
        Thread.sleep(450)
        picker.findViewById<View>(R.id.tvCommit).performClick()

        // A count of 2 shows that the switch created a new 合盘 instead of changing the old one.
        waitFor { TestServer.server.stored("hePans").count { it["userId"] == uid } == 2 && text(screen.window.decorView, R.id.tvCaseName2) == "丙方" }
        val saved = TestServer.server.stored("hePans").last { it["userId"] == uid }
        assertEquals("甲方" to "丙方", saved["userCaseNameLeft"] to saved["userCaseNameRight"])
        // The right side must point at the stored id of 丙方, not only carry its name.
        assertEquals(case(uid, "丙方")["id"], saved["userCaseIdRight"])
    }
}
