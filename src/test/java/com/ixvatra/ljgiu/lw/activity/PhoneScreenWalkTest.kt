/*
 * Walks the app as a user would, from its first screen to several inner ones, on a simulated 360
 * by 740 dp phone with native graphics so that text is measured as it is drawn. Every tap goes
 * through touch: it hit-tests the view tree to check that a finger at the middle of the view lands
 * on that view, then sends a down and up pair to the window. next takes the Intent the tap started
 * and builds that screen. After each step, assertLaidOut walks the whole tree and checks sizes,
 * containment, on-screen position and text contrast, with 2 px of slack. The steps must run in
 * order: consent, the main tabs, sign-in, a saved case, then the screens reached from the tabs.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.login.auth.UserManager
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginPasswordActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.startUntilConsent
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The way in from the start, by touch, on a phone of 360 by 740 dp. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneScreenWalkTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Failure messages name a view by its resource entry name; a view whose id lookup throws, such
     * as one with no id, falls back to its class name and any text.
     */
    private fun name(v: View): String =
        runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() ?: "${v.javaClass.simpleName} '${(v as? TextView)?.text ?: ""}'"

    /**
     * Views whose children may extend past their bounds: their children skip the containment
     * check, and everything below them skips the on-screen check.
     */
    private fun scrolls(v: View) = v is ScrollView || v is HorizontalScrollView || v is NestedScrollView || v is RecyclerView ||
        v is ViewPager || v is AbsListView || v is WebView || v is SmartRefreshLayout || v is CoordinatorLayout

    /** A text, a picture or a control: what the user has to see. */
    private fun shows(v: View) = v.isClickable || v is EditText || (v is TextView && v.text.isNotEmpty()) || (v is ImageView && v.drawable != null)

    /** The colour a view stands on, when it is a plain colour. */
    private fun backgroundOf(v: View): Int? {
        // Climbs from the view through its parents and stops at the first background that settles
        // the answer.
        var p: View? = v
        while (p != null) {
            val background = p.background
            // A colour counts only when its alpha is above 200 of 255: alpha 128 is passed over
            // and the search moves to the parent, while alpha 240 is returned.
            if (background is ColorDrawable && Color.alpha(background.color) > 200) return background.color
            // A drawable that is not a plain colour, or a view from the com.flyco package, ends
            // the search with null, because no single colour can be read from it.
            if ((background != null && background !is ColorDrawable) || p.javaClass.name.startsWith("com.flyco")) return null
            p = p.parent as? View
        }
        // Reaching the root with no colour settled gives null, and the caller then skips the
        // contrast check.
        return null
    }

    /**
     * Every shown text, picture and control under [root] has a size, lies inside its parent unless that scrolls, lies on the
     * screen unless it is in a scrolling view, and its text reads on its background.
     */
    private fun assertLaidOut(root: View) {
        // Screen size in pixels: at xxhdpi, 3 px per dp, the 360 by 740 dp config gives 1080 by
        // 2220.
        val screen = root.resources.displayMetrics
        fun check(v: View, inScroller: Boolean) {
            // Invisible and gone views are skipped together with their whole subtree.
            if (v.visibility != View.VISIBLE) return
            val parent = v.parent as? ViewGroup
            if (shows(v)) {
                assertTrue("${name(v)} is ${v.width}x${v.height} px", v.width > 0 && v.height > 0)
                if (parent != null && !scrolls(parent)) {
                    // Edges are in parent coordinates with 2 px of slack on each side: a child of
                    // a 300 px wide parent may end at right 302, but not at 303.
                    assertTrue("${name(v)} leaves ${name(parent)}", v.left >= -2 && v.top >= -2 && v.right <= parent.width + 2 && v.bottom <= parent.height + 2)
                }
                if (!inScroller) {
                    // Position on the screen, checked only outside scrollers, since rows of a list
                    // may lie beyond the screen until scrolled to.
                    val at = IntArray(2).also { v.getLocationOnScreen(it) }
                    assertTrue("${name(v)} is off the screen", at[0] >= -2 && at[1] >= -2 && at[0] + v.width <= screen.widthPixels + 2 && at[1] + v.height <= screen.heightPixels + 2)
                }
                if (v is TextView && v.text.isNotEmpty()) backgroundOf(v)?.let {
                    // Both colours are forced opaque by setting their alpha byte, so only the
                    // colours are compared; the 1.5 limit is low and only catches text that is
                    // close to its background's colour, such as white on white at a ratio of 1.
                    assertTrue("${name(v)} doesn't read on its background", ColorUtils.calculateContrast(v.currentTextColor or 0xFF000000.toInt(), it or 0xFF000000.toInt()) > 1.5)
                }
            }
            // The scroller flag is passed down, so once any ancestor scrolls, all its descendants
            // skip the screen check.
            if (v is ViewGroup) for (i in 0 until v.childCount) check(v.getChildAt(i), inScroller || scrolls(v))
        }
        check(root, false)
    }

    /** The view that a touch at (x, y) of the window reaches: the clickable one on top, or else the innermost. */
    private fun reached(v: View, x: Int, y: Int): View? {
        // A hidden view, or a point outside the view's rectangle in the window, reaches nothing;
        // the right and bottom edges are exclusive.
        if (v.visibility != View.VISIBLE) return null
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        // Children are tried from last to first, because later children are drawn on top, and the
        // first child the point reaches wins.
        val inner = if (v is ViewGroup) (v.childCount - 1 downTo 0).firstNotNullOfOrNull { reached(v.getChildAt(it), x, y) } else null
        // A clickable inner view wins. Otherwise a non-clickable view hands the touch to any inner
        // view, and a clickable view keeps it, so a tap on a clickable row reaches the row and not
        // a plain text inside it.
        return if (inner?.isClickable == true || !v.isClickable && inner != null) inner else v
    }

    /** Touches the middle of [view] through its window, as a finger does. */
    private fun touch(view: View) {
        Thread.sleep(450) // the app's click guards drop a second tap within 400 ms
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The middle of the view in window coordinates: a view at (100, 300) that is 200 by 80 px
        // is touched at (200, 340).
        val x = at[0] + view.width / 2
        val y = at[1] + view.height / 2
        // Fails before sending anything if another view, such as an overlay, would take the tap.
        assertSame("a touch on ${name(view)} doesn't reach it", view, reached(root, x, y))
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point, 60 ms apart, with meta state 0, make one tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
        // Runs the work the tap posted, such as click handlers, before the caller looks for
        // started screens or dialogs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Takes the next started Intent of the screen and fails, naming the expected class, if it
        // starts a different screen.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The window of the dialog shown last, once laid out and checked. */
    private fun topDialogRoot(): View {
        // The last dialog that is still showing, since dialogs closed earlier can stay in the
        // shadow's list; throws if none is showing.
        val root = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
        // Waits for the dialog window to be laid out, because the checks need real sizes.
        waitFor { root.width > 0 }
        return root.also { assertLaidOut(it) }
    }

    private fun firstRow(rows: RecyclerView): View {
        // A row can only be touched once the data is in and a holder is bound at position 0.
        waitFor { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        return rows.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun fromTheStartEveryScreenFitsAndEveryControlIsReached() {
        // The switch is set before start-up, so the main screen is built with it on.
        TestServer.server.setSwitch("is_show_book", true)
        // Runs the app up to its consent dialog; tapping its positive button leads to the launcher
        // and, from there, to the main screen.
        val start = startUntilConsent()
        touch(topDialogRoot().findViewById(R.id.tvPositive))
        val main = next(next(start, LauncherActivity::class.java), MainActivity::class.java)
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        waitFor { tabs.tabCount == 4 }
        // The tab views are the children of the segment's first child, in tab order.
        val tabViews = (tabs.getChildAt(0) as ViewGroup).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Taps tab i, checks that it is selected and waits for the pager to settle: on a 1080 px
        // wide pager, tab 2 has settled at scrollX 2160.
        fun showTab(i: Int) {
            touch(tabViews[i])
            assertEquals(i, tabs.selectedIndex)
            waitFor { pager.scrollX == pager.width * i } // a pager that still scrolls takes the next touch for itself
        }
        tabViews.indices.forEach {
            showTab(it)
            assertLaidOut(main.window.decorView)
        }

        // 我的: sign in, here as a new user
        touch(main.findViewById(R.id.view_user))
        val login = next(main, LoginPasswordActivity::class.java)
        assertLaidOut(login.window.decorView)
        login.findViewById<EditText>(R.id.login_username).setText("15600000001")
        login.findViewById<EditText>(R.id.login_password).setText("123456")
        // Registers with the typed number and password; the login screen finishing marks success.
        touch(login.findViewById(R.id.login_register))
        waitFor { login.isFinishing }
        // A case is saved through the server for the new user, so the record list on tab 1 has a
        // first row.
        saveCase(UserManager.getInstance().userId, "王五", 0)

        // 记录: a case opens, and its menu renames
        showTab(1)
        val rows = main.findViewById<RecyclerView>(R.id.rv_list)
        touch(firstRow(rows))
        val detail = next(main, ComposingStickDetailTabActivity::class.java)
        // The ?. calls keep the condition false while the view is missing; the wait ends once it
        // shows text.
        waitFor { detail.findViewById<TextView>(R.id.tvDeLing5)?.text?.isNotEmpty() == true }
        assertLaidOut(detail.window.decorView)
        // The main screen is checked again while the detail screen sits on top of it.
        assertLaidOut(main.window.decorView)
        // The row's more icon opens a menu dialog; its rename item opens a second dialog, which is
        // closed with its left button.
        touch(firstRow(rows).findViewById(R.id.ivMore))
        touch(topDialogRoot().findViewById(R.id.tvEditName))
        touch(topDialogRoot().findViewById(R.id.tvLeftBtn))

        // 排盘: the date dialog, and the case picker of 案例解析
        showTab(0)
        touch(main.findViewById(R.id.tvSelectDate))
        // The date dialog is only opened and closed.
        touch(topDialogRoot().findViewById(R.id.ivClose))
        touch(main.findViewById(R.id.tvCaseReport))
        val report = next(main, CSGenerateReportActivity::class.java)
        assertLaidOut(report.window.decorView)
        touch(report.findViewById(R.id.viewAddReport))
        val picker = next(report, SelectComposingStickCaseActivity::class.java)
        val cases = picker.findViewById<RecyclerView>(R.id.rvCase)
        touch(firstRow(cases))
        // The check icon becomes selected on the tap; the next line also requires it to have a
        // drawable, so a selected but blank icon fails.
        waitFor { firstRow(cases).findViewById<View>(R.id.ivCheck).isSelected }
        assertTrue("the picked case shows no check", firstRow(cases).findViewById<ImageView>(R.id.ivCheck).drawable != null)
        assertLaidOut(picker.window.decorView)

        // 五运六气: a term's explanation
        touch(main.findViewById(R.id.tvWuYunLiuQi))
        val wuYun = next(main, WuYunLiuQiActivity::class.java)
        waitFor { wuYun.findViewById<TextView>(R.id.tvYearYunQi).text.isNotEmpty() }
        assertLaidOut(wuYun.window.decorView)
        // Tapping the year description opens a dialog explaining the term, which its close icon
        // shuts.
        touch(wuYun.findViewById(R.id.tvYearDesc))
        touch(topDialogRoot().findViewById(R.id.tvNounClose))
    }
}
