/*
 * Follows the links on the basic-info page of a chart detail. The first user is not a member and
 * is sent to VipCenterActivity. A member is sent to WebActivity, whose WebView loads a page below
 * TestServer's baseUrl under the title that the link names. tapTrigramLink rebuilds the detail
 * screen on each call, so each call starts from a fresh screen and returns only the intent that
 * its tap started.
 */
package com.ixvatra.ljgiu.lw.activity

import android.webkit.WebView
import androidx.fragment.app.Fragment
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.fragment.CSSimpleInfoFragment
import com.ixvatra.ljgiu.lw.loginAndVip.ui.VipCenterActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Opens a chart's detail as the 排盘 tab does and taps a link of the basic-info page (易经六十四卦 unless told). */
    private fun tapTrigramLink(link: Int = R.id.tvSearch64): android.content.Intent {
        // The caller exists only so the detail's start intent can be read back from its shadow.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ComposingStickDetailTabActivity.startWithCase(caller, 0, "1990-05-01 10:30", "1990-05-01 10:30", "", "", "", 0, "甲", 0, 0)
        val detail = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The fragments are attached asynchronously, so the test waits for CSSimpleInfoFragment
        // before looking for it.
        waitFor { detail.supportFragmentManager.fragments.any { it is CSSimpleInfoFragment } }
        val info: Fragment = detail.supportFragmentManager.fragments.first { it is CSSimpleInfoFragment }
        info.requireView().findViewById<android.view.View>(link).performClick()
        // Returns the activity the link started; this also removes it from the detail's queue.
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun aMemberReadsTheDictionaryPageAndOthersGetTheVipOffer() {
        signIn("15300000001")
        // A user without the VIP flag is routed to the VIP offer instead of the page.
        assertEquals(VipCenterActivity::class.java.name, tapTrigramLink().component!!.className)

        // The VIP flag is set for the number before that number signs in.
        TestServer.server.setVip("15300000002", true)
        signIn("15300000002")
        val intent = tapTrigramLink()
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)
        // Waits until the WebView has been given a URL, since the load happens after setup
        // returns.
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        // The page address is the server's baseUrl followed by page/dict/yi_jing_64.
        assertEquals(TestServer.server.baseUrl + "page/dict/yi_jing_64", shadowOf(webView).lastLoadedUrl)
        assertEquals("易经六十四卦", web.findViewById<QMUITopBarLayout>(R.id.topBar).topBar.titleView!!.text.toString())
        // 二十八星宿 opens its own page
        assertEquals(0, tapTrigramLink(R.id.tvSearch28Star).getIntExtra("type", -1))
    }
}
