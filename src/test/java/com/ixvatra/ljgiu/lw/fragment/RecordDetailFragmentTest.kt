/*
 * Tests the 记录 list fragment, hosted in a plain activity against the test server: its group tabs,
 * its search and the per-case action dialog. Cases are saved through saveCase, one of them into a
 * group created through the API. The first test checks that the default tab lists the two cases
 * saved with group 0, that the group tab lists only the grouped case, and that searching for 李
 * narrows the list to 李四. The second test opens a case's detail from its actions, then renames one
 * case and deletes another, and checks that the list and the server agree.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class RecordDetailFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun recordTabListsTheCasesByGroupAndSearches() {
        val uid = signIn("13900000011")
        val group = RxHttp.postForm("api/baZi/addUserCaseGroup").add("userId", uid).add("groupName", "家人")
            .asClass(Map::class.java).blockingFirst()["obj"] as Map<*, *>
        saveCase(uid, "张三", (group["id"] as Double).toLong())
        saveCase(uid, "李四", 0)
        saveCase(uid, "王五", 0)
        val record = RecordDetailFragment()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, record).commitNow()
        val tabs = record.requireView().findViewById<RecyclerView>(R.id.rv_tab)
        // The default tab shows the two cases saved with group 0, and the tab list holds two
        // entries once the created group has loaded.
        waitFor { record.mAdapterCase.data.size == 2 && tabs.adapter!!.itemCount == 2 }
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { record.mAdapterCase.data.map { it.caseName } == listOf("张三") }
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { record.mAdapterCase.data.size == 2 }
        record.requireView().findViewById<EditText>(R.id.et_search).setText("李")
        record.requireView().findViewById<TextView>(R.id.tv_search).performClick()
        // The search text takes effect when tv_search is clicked.
        waitFor { record.mAdapterCase.data.map { it.caseName } == listOf("李四") }
    }

    @Test
    fun caseActionsOpenTheDetailRenameAndDelete() {
        val uid = signIn("13900000013")
        saveCase(uid, "张三", 0)
        saveCase(uid, "李四", 0)
        val record = RecordDetailFragment()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, record).commitNow()
        waitFor { record.mAdapterCase.data.size == 2 }
        val rows = record.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // actions first scrolls the row into view, because RecyclerView holds no view holder for
        // an off-screen position, then opens that row's action dialog and waits until it shows.
        fun actions(name: String): Dialog {
            val i = record.mAdapterCase.data.indexOfFirst { it.caseName == name }
            rows.scrollToPosition(i)
            waitFor { rows.findViewHolderForAdapterPosition(i) != null }
            rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.view.View>(R.id.ivMore).performClick()
            return ShadowDialog.getLatestDialog().also { waitFor { it.isShowing } }
        }
        // 断事 of 张三: the detail opens on its notes tab with the case's pillars
        val case = record.mAdapterCase.data.first { it.caseName == "张三" }
        val icons = actions("张三").findViewById<RecyclerView>(R.id.rv_list)
        waitFor { icons.findViewHolderForAdapterPosition(1) != null }
        icons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { detail.supportFragmentManager.fragments.size == 5 }
        // Five pages, with index 4 current.
        assertEquals(4, detail.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val senior = detail.supportFragmentManager.fragments.filterIsInstance<com.ixvatra.ljgiu.lw.fragment.CSSeniorInfoFragment>().first()
        waitFor { senior.mAdapterBasic1.data.size == 10 }
        // The saved case's stem and branch for each of year, month, day and hour are joined into
        // the same 干支 strings the detail lists.
        assertEquals(listOf(case.tianGanYear + case.diZhiYear, case.tianGanMonth + case.diZhiMonth, case.tianGanDay + case.diZhiDay,
            case.tianGanHour + case.diZhiHour),
            senior.mAdapterBasic1.data.filterIsInstance<BaZiListOnSiZhuModel>().filter { it.title.endsWith("柱") }.map { it.tianGan + it.diZhi })
        // rename 李四, delete 张三: on the server and in the list
        actions("李四").findViewById<TextView>(R.id.tvEditName).performClick()
        // The new name is typed before the edit dialog's right button confirms it.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.etName).setText("李四改") }.findViewById<TextView>(R.id.tvRightBtn).performClick()
        actions("张三").findViewById<TextView>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
        // Rename and delete finish asynchronously, so the test waits until only 李四改 remains before
        // checking the server.
        waitFor { record.mAdapterCase.data.map { it.caseName } == listOf("李四改") }
        assertEquals(listOf("李四改"), TestServer.server.stored("cases").filter { it["userId"] == uid }.map { it["caseName"] })
    }
}
