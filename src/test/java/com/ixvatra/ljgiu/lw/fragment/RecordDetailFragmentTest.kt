package com.ixvatra.ljgiu.lw.fragment

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        waitFor { record.mAdapterCase.data.size == 2 && tabs.adapter!!.itemCount == 2 }
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { record.mAdapterCase.data.map { it.caseName } == listOf("张三") }
        tabs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { record.mAdapterCase.data.size == 2 }
        record.requireView().findViewById<EditText>(R.id.et_search).setText("李")
        record.requireView().findViewById<TextView>(R.id.tv_search).performClick()
        waitFor { record.mAdapterCase.data.map { it.caseName } == listOf("李四") }
    }
}
