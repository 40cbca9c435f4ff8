/*
 * Checks that the case picker posts the chosen case on the EventBus, together with the type its
 * caller passed in key_type, and that committing with nothing picked does nothing. Picks records
 * every EventBusBean posted while it is registered; it is registered after the screen is set up
 * and unregistered before the events are read.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.ixvatra.ljgiu.lw.entity.event.EventBusBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelectComposingStickCaseActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    class Picks {
        /**
         * Events are recorded in arrival order; EventBus delivers on the posting thread by
         * default, so an event is in the list by the time the post call returns.
         */
        val got = mutableListOf<EventBusBean>()
        @Subscribe
        fun on(event: EventBusBean) { got += event }
    }

    @Test
    fun pickedCaseIsPostedWithTheCallersType() {
        val uid = signIn("15100000001")
        saveCase(uid, "钱七", 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectComposingStickCaseActivity::class.java).putExtra("key_type", 2)
        val activity = Robolectric.buildActivity(SelectComposingStickCaseActivity::class.java, intent).setup().get()
        val picks = Picks().also { EventBus.getDefault().register(it) }
        val rows = activity.findViewById<RecyclerView>(R.id.rvCase)
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        // Commit before any row is picked: nothing may be posted, and the screen must stay open.
        activity.findViewById<android.view.View>(R.id.tvCommit).performClick()
        assertTrue(picks.got.isEmpty() && !activity.isFinishing)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waits past the 400 ms tap guard, so the second commit tap counts.
        Thread.sleep(450)
        activity.findViewById<android.view.View>(R.id.tvCommit).performClick()
        EventBus.getDefault().unregister(picks)
        // Only the event with tag 10001 is taken as the pick, and events with other tags are
        // ignored; single fails if the pick arrived zero times or more than once.
        val pick = picks.got.single { it.tag == 10001 }
        assertEquals("钱七", (pick.object1 as ComposingStickCaseModel).caseName)
        assertEquals(2, pick.object2)
        assertTrue(activity.isFinishing)
    }
}
