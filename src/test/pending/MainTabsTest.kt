package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Runs the main looper until [done] holds (answers of the server stand-in arrive on it). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun startMain(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { main.get().findViewById<QMUITabSegment>(R.id.tabs).tabCount > 0 }
        return main
    }

    private fun tabTitles(main: MainActivity): List<String> {
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        return (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() }
    }

    @Test
    fun startAgreedLeadsToMainWithItsTabs() {
        TestServer.server.setSwitch("is_show_book", true)
        val start = Robolectric.buildActivity(StartActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        waitFor {
            start.pause().resume()
            ShadowDialog.getLatestDialog() != null
        }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPositive).performClick()
        val launcher = shadowOf(start.get()).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launcher.component!!.className)
        val launched = Robolectric.buildActivity(LauncherActivity::class.java, launcher).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(launched).nextStartedActivity.component!!.className)
        assertEquals(listOf("排盘", "记录", "学堂", "我的"), tabTitles(startMain().get()))
        TestServer.server.setSwitch("is_show_book", false)
        assertEquals(listOf("排盘", "记录", "我的"), tabTitles(startMain().get()))
    }
}
