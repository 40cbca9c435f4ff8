/*
 * Tests the VIP centre against the local server for a user put straight into UserManager rather
 * than logged in through a screen. The goods list must fill from the server with two items and
 * show a total of ¥68. Tapping open and then accepting the agreement dialog must start
 * H5PayActivity for a result, with an order URL for price id 1. Returning RESULT_OK from that page
 * without any payment must leave the user not VIP and the screen still open.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.base.base.data.PasswordEncryptor
import app.login.auth.UserManager
import appserver.TestServer
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.loginAndVip.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VipCenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Runs the main looper up to 40 times, 50 ms apart (2 s at most), and stops early once until()
     * returns true. With the default condition it always waits the full 2 s.
     */
    private fun idle(until: () -> Boolean = { false }) {
        for (i in 0 until 40) { Thread.sleep(50); ShadowLooper.idleMainLooper(); if (until()) break }
    }

    @Test
    fun showsTheServersGoodsAndAPurchaseStaysUnpaid() {
        val stored = PasswordEncryptor.encrypt("secret3")
        val id = TestServer.server.addUser("13900000003", stored)
        // The saved user takes the id the server returned and the same encrypted password, so it
        // matches the server's record field for field.
        UserManager.getInstance().saveUser(Gson().fromJson("""{"id":"$id","username":"13900000003","password":"$stored","loginType":"1"}""", User::class.java))
        val app = Robolectric.buildActivity(Activity::class.java).setup().get() // the calling screen
        VipCenterActivity.start(app)
        val screen = Robolectric.buildActivity(VipCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val goods = screen.findViewById<RecyclerView>(R.id.rvVipConfig).adapter!!
        idle { goods.itemCount > 0 }
        assertEquals(2, goods.itemCount)
        assertEquals("¥68", screen.findViewById<TextView>(R.id.tvTotalPrice).text.toString())

        Thread.sleep(410) // past the click guard (wall clock) of earlier taps
        screen.findViewById<View>(R.id.openVip).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOpenVip).performClick() // the purchase agreement
        val pay = shadowOf(screen).nextStartedActivityForResult
        assertEquals(H5PayActivity::class.java.name, pay.intent.component!!.className)
        assertTrue(pay.intent.getStringExtra("OrderUrl")!!.contains("vipPriceId=1"))

        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, null) // back from the pay page, nothing paid
        idle()
        assertFalse(UserManager.getInstance().isVip)
        assertFalse(screen.isFinishing)
    }
}
