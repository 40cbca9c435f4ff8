/*
 * Robolectric tests for how the app reaches its main tabs and shows an update notice, with server
 * switches and the version entry set on the TestServer. The first test accepts the consent dialog,
 * follows the started Intents from the start screen through LauncherActivity to MainActivity, and
 * checks that the tab titles follow the is_show_book switch. The second sets a newer version on
 * the server and checks the update text shown by a toast. A finally block then restores the
 * version entry.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.widget.TextView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.startUntilConsent
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * The tabs are filled in after startup, so the screen is used only once at least one tab
     * exists.
     */
    private fun startMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor { main.findViewById<QMUITabSegment>(R.id.tabs).tabCount > 0 }
        return main
    }

    private fun tabTitles(main: MainActivity): List<String> {
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        return (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() }
    }

    @Test
    fun startAgreedLeadsToMainWithItsTabs() {
        // The switch is set before anything starts, so the first main screen builds its tabs
        // without 学堂.
        TestServer.server.setSwitch("is_show_book", false)
        val start = startUntilConsent()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPositive).performClick()
        val launcher = shadowOf(start).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launcher.component!!.className)
        // LauncherActivity is built from the captured Intent, and the Intent it starts is the one
        // MainActivity is built from.
        val main = shadowOf(Robolectric.buildActivity(LauncherActivity::class.java, launcher).setup().get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(listOf("排盘", "记录", "我的"), tabTitles(startMain(main)))
        TestServer.server.setSwitch("is_show_book", true)
        // The switch is read again when a new main screen starts, so this one shows four tabs with
        // 学堂 third.
        assertEquals(listOf("排盘", "记录", "学堂", "我的"), tabTitles(startMain()))
    }

    @Test
    fun aNewerVersionShowsTheUpdateNotice() {
        TestServer.server.setLatestVersion("2.1.0", 210, "新增合盘记录")
        try {
            startMain()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            // The notice joins a title, the version name and the update notes with newlines.
            assertEquals("版本更新\n更新版本：2.1.0\n新增合盘记录", ShadowToast.getTextOfLatestToast())
        } finally {
            // The server's version entry is restored even if an assertion fails, so other tests do
            // not get the notice.
            TestServer.server.setLatestVersion("2.0.4", 204, "")
        }
    }
}
