package com.ixvatra.ljgiu.lw.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ComposingStickCaseActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun rowOpensTheCaseAndItsActionsDelete() {
        val uid = signIn("13900000014")
        saveCase(uid, "赵六", 0)
        val activity = Robolectric.buildActivity(ComposingStickCaseActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rvCase)
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        val case = TestServer.server.stored("cases").last { it["userId"] == uid }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ComposingStickDetailTabActivity::class.java.name, detail.component!!.className)
        assertEquals(case["id"], detail.getLongExtra("caseId", 0))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ivMore).performClick()
        waitFor { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
        waitFor { TestServer.server.stored("cases").none { it["userId"] == uid } && rows.adapter!!.itemCount <= 1 }
    }
}
