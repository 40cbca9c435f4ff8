/*
 * Checks the group screen that TypeActivity.start opens. A signed-in user with no groups first
 * sees the empty view, then adds a group through the add dialog and deletes it through the row's
 * delete button and a confirmation dialog. After each step the test waits for the adapter data to
 * change, then compares it with the "groups" records TestServer holds for that user.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TypeActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Returns the group names the server holds for this user, in stored order.
     */
    private fun groupsOf(uid: String) = TestServer.server.stored("groups").filter { it["userId"] == uid }.map { it["groupName"] }

    @Test
    fun aSignedInUserAddsAGroupAndDeletesIt() {
        val uid = signIn("13900000021")
        // A bare Activity serves only as the caller, so the intent TypeActivity.start builds can
        // be read from its shadow.
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        TypeActivity.start(app)
        val screen = Robolectric.buildActivity(TypeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rvType)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)
        // Waiting for both the empty view and RefreshState.None makes sure the first load has
        // finished before the data size is checked.
        waitFor { screen.mAdapter.hasEmptyView() && refresh.state == RefreshState.None }
        assertEquals(0, screen.mAdapter.data.size)

        screen.findViewById<TextView>(R.id.btn_add).performClick()
        val add = ShadowDialog.getLatestDialog()
        add.findViewById<EditText>(R.id.et).setText("同学")
        add.findViewById<TextView>(R.id.btn_sure).performClick()
        // Compares the whole list, so a duplicate or extra row fails as well.
        waitFor { screen.mAdapter.data.map { it.groupName } == listOf("同学") }
        assertEquals(listOf("同学"), groupsOf(uid))

        // The list is measured and laid out by hand so that a holder for position 0 exists when it
        // is read.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.btn_del).performClick()
        // Deletion happens only after the confirm button of the dialog that the row's delete
        // button opens.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        waitFor { screen.mAdapter.data.isEmpty() }
        assertEquals(listOf<String>(), groupsOf(uid))
    }
}
