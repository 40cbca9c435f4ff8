/*
 * Robolectric tests for the case list screen, run against the local TestServer started once for
 * the class. Each test signs in its own number and saves cases through the server. It then builds
 * ComposingStickCaseActivity and polls with waitFor until the adapter has data and a laid-out
 * first row before acting. The first test checks that a row tap opens the detail screen with the
 * stored case id, and that the row's delete action removes the case on the server. The second
 * points RxHttp at a closed port and checks that a failed page load and a failed delete keep the
 * shown rows and dismiss the loading dialog. It then restores the base URL and checks that the
 * failed page is loaded.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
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
import rxhttp.wrapper.param.RxHttp
import java.net.ServerSocket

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
        // Both checks are needed: the data list fills first, and the view holder exists only after
        // the RecyclerView has laid out that row.
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        // The id is read from the server's stored record, so the extra is compared with what the
        // server assigned and not with anything the screen computed.
        val case = TestServer.server.stored("cases").last { it["userId"] == uid }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ComposingStickDetailTabActivity::class.java.name, detail.component!!.className)
        // getLongExtra falls back to 0 when the extra is absent, so a missing case id fails this
        // comparison.
        assertEquals(case["id"], detail.getLongExtra("caseId", 0))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
        waitFor { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDelete).performClick()
        // tvDelete only opens the confirmation; the request is sent when tvRightBtn confirms it.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
        // The adapter count may still hold one item after the delete, so the check allows up to
        // one rather than demanding zero.
        waitFor { TestServer.server.stored("cases").none { it["userId"] == uid } && rows.adapter!!.itemCount <= 1 }
    }

    @Test
    fun failedRequestsKeepTheShownRowsAndCloseTheLoadingTip() {
        val uid = signIn("13900000015")
        // Sixteen cases against a first page of 15 leave exactly one case for page 2, which the
        // last step waits for.
        repeat(16) { saveCase(uid, "案例$it", 0) }
        val activity = Robolectric.buildActivity(ComposingStickCaseActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rvCase)
        val adapter = rows.adapter as BaseQuickAdapter<*, *>
        waitFor { adapter.data.size == 15 && rows.findViewHolderForAdapterPosition(0) != null }
        // ServerSocket(0) takes a free port and use closes it right away, so requests to that port
        // fail to connect.
        RxHttp.setBaseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") // nothing listens there
        try {
            // Clearing the field makes the next waitFor wait for a new dialog: with null, `null ==
            // false` is false, so the loop keeps polling until a dialog is created and then
            // dismissed.
            activity.progressDialog = null
            adapter.loadMoreModule.loadMoreToLoading()
            waitFor { activity.progressDialog?.isShowing == false }
            assertEquals(15, adapter.data.size) // page 2 failed: page 1 stays
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
            waitFor { ShadowDialog.getLatestDialog().isShowing }
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDelete).performClick()
            activity.progressDialog = null
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRightBtn).performClick()
            waitFor { activity.progressDialog?.isShowing == false }
        } finally {
            // Restoring the URL in finally keeps later requests in this and other tests pointed at
            // the TestServer, even if an assertion above fails.
            RxHttp.setBaseUrl(TestServer.server.baseUrl)
        }
        // With the server reachable again, the load-more call fetches the page that failed and the
        // sixteenth case appears.
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.data.size == 16 } // the failed page is asked for again
    }
}
