/*
 * Shows a CompassNewDialog through XPopup to a signed-in user, after the switches are loaded, with
 * two styles: the first marked 1 and the second marked 0. Tapping the first row on the VIP tab
 * must open VipCenterActivity and pass nothing to the listener. After switching to the free tab,
 * the same tap must pass exactly the style marked 1 to the listener.
 */
package com.ixvatra.ljgiu.lw.view

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.loadSwitches
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.CompassModel
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompassNewDialogTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    private fun tapFirstStyle(dialog: CompassNewDialog) {
        // Lets the list lay out its rows before one is looked up, since
        // findViewHolderForAdapterPosition gives null for a row not yet bound.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(450) // taps closer than 400 ms are dropped
        dialog.list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_img).performClick()
    }

    @Test
    fun aNonMemberPicksFreeStylesAndIsOfferedVipForTheOthers() {
        signIn("15300000005")
        loadSwitches()
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val picked = mutableListOf<CompassModel>()
        val free = CompassModel(com.lfueneo.ghen.R.drawable.shape_gray_solid8, 1)
        val dialog = CompassNewDialog(activity, listOf(free, CompassModel(com.lfueneo.ghen.R.drawable.shape_red_solid8, 0)))
            .addClickListener { picked += it }
        XPopup.Builder(activity).asCustom(dialog).show()
        assertEquals("免费样式", dialog.tv_free.text.toString())

        // This wait before each tab tap serves the same 400 ms guard as the row taps.
        Thread.sleep(450)
        dialog.tv_vip.performClick()
        tapFirstStyle(dialog)
        assertEquals(VipCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(picked.isEmpty())

        Thread.sleep(450)
        dialog.tv_free.performClick()
        tapFirstStyle(dialog)
        assertEquals(listOf(free), picked)
    }
}
