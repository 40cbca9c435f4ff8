/*
 * Drives the mine page from logged out to logged in, inside a bare FragmentActivity. At first the
 * user row reads 登录/注册 and opens the password login screen. After signIn and a pause and resume,
 * it shows the phone number, and its first two rows open the VIP centre and the about page, which
 * shows the version.
 */
package com.app.main.ui.login.state

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.login.auth.UserManager
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.AboutUsActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginPasswordActivity
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginStateManagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun mineTabShowsTheLoginEntryThenTheUserAndItsRowsOpenTheirScreens() {
        // UserManager is shared across tests in the process, so the test logs out first to start
        // from the logged-out row.
        UserManager.getInstance().logout()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, LoginStateManager()).commitNow()
        val mine = host.get().findViewById<View>(R.id.view_user).rootView
        assertEquals("登录/注册", mine.findViewById<TextView>(R.id.tv_user_name).text.toString())
        Thread.sleep(410) // past the click guards (wall clock) of earlier taps
        mine.findViewById<View>(R.id.view_user).performClick()
        // one-key login is not available, so the login entry opens the password screen
        assertEquals(LoginPasswordActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)

        signIn("13900000012")
        // The fragment is not recreated; the pause and resume alone must make the page show the
        // signed-in user.
        host.pause().resume()
        assertEquals("13900000012", mine.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val rows = mine.findViewById<RecyclerView>(R.id.rv_mine)
        // RecyclerView creates view holders only in a layout pass, so without this measure and
        // layout, findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        Thread.sleep(410)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(VipCenterActivity::class.java.name, shadowOf(host.get()).nextStartedActivity.component!!.className)
        Thread.sleep(410)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Robolectric's nextStartedActivity removes the intent it returns, so each check sees only
        // the screen the tap just before it started.
        val about = shadowOf(host.get()).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, about.component!!.className)

        // the about page shows the version (-CS: the server is not the release one)
        val page = Robolectric.buildActivity(AboutUsActivity::class.java, about).setup().get()
        assertEquals("V2.0.4-CS", page.findViewById<TextView>(R.id.tv_app_version).text.toString())
    }
}
