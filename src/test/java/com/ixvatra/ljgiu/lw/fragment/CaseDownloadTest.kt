/*
 * Exercises the 下载排盘 action of a saved case from MainActivity's 记录 tab, both for an SVIP and for a
 * non-SVIP user, and tests the pillar-relation helper used by the download chart. download sets
 * the SVIP flag, signs in, saves one case, selects tab 1, opens the row's action dialog, taps the
 * download icon and returns whichever dialog comes up. In the SVIP test, OK is refused until 大运
 * and 流年 are picked. That test checks the chart against the server's own 大运 data and checks that
 * the saved PNG includes columns beyond the visible width. The other test follows the tip to a
 * bundled example page.
 */
package com.ixvatra.ljgiu.lw.fragment

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.ixvatra.ljgiu.lw.App
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.ComposingDownloadActivity
import com.ixvatra.ljgiu.lw.activity.ComposingDownloadExampleActivity
import com.ixvatra.ljgiu.lw.activity.MainActivity
import com.ixvatra.ljgiu.lw.activity.TabTesting.saveCase
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.dialog.ReportDownloadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import javax.imageio.ImageIO
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the chart's table is wider than the screen
class CaseDownloadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Signs in (SVIP or not) with one saved case, opens the 记录 tab of MainActivity and presses the case's 下载排盘. */
    private fun download(phone: String, svip: Boolean): Triple<MainActivity, String, Dialog> {
        // The SVIP flag is set before signing in.
        TestServer.server.setSvip(phone, svip)
        val uid = signIn(phone)
        saveCase(uid, "张三", 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        // Tabs are added asynchronously, so index 1 exists only once more than one tab is present.
        waitFor { tabs.tabCount > 1 }
        tabs.selectTab(1)
        val record = main.supportFragmentManager.fragments.filterIsInstance<RecordDetailFragment>().first()
        // There is exactly one row: the case saved above.
        waitFor { record.mAdapterCase.data.size == 1 }
        val rows = record.requireView().findViewById<RecyclerView>(R.id.rv_list)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
        val icons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
        // The download icon's position is found by its drawable id in the adapter data rather than
        // assumed.
        val i = (icons.adapter as BaseQuickAdapter<*, *>).data.indexOf(R.mipmap.icon_composing_download)
        // The dialog's list lays out after the dialog is shown, so the holder can be null at
        // first.
        waitFor { icons.findViewHolderForAdapterPosition(i) != null }
        icons.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.icon).performClick()
        // the SVIP's cycle dialog, or the tip of the others
        waitFor { ShadowDialog.getLatestDialog().run { isShowing && (findViewById<View>(R.id.tvOk) ?: findViewById<View>(R.id.tvLeftBtn)) != null } }
        return Triple(main, uid, ShadowDialog.getLatestDialog())
    }

    @Test
    fun svipChoosesCyclesAndTheChartIsSavedAsAnImage() {
        val (main, uid, dialog) = download("15200000001", true)
        // nothing chosen: refused
        dialog.findViewById<View>(R.id.tvOk).performClick()
        assertEquals("请先选择大运、流年、流月、流日、流时", ShadowToast.getTextOfLatestToast())
        // the first 大运 and its first year
        val caseId = TestServer.server.stored("cases").first { it["userId"] == uid }["id"]
        // The test asks the server directly for the case's 大运 list, found under obj.daYunYearMap,
        // so the expectations come from the same data the dialog shows.
        val yun = (RxHttp.postForm("api/baZi/getPaiPanDaYun").add("userId", uid).add("caseId", caseId).asClass(Map::class.java)
            .blockingFirst()["obj"] as Map<*, *>)["daYunYearMap"] as List<*>
        val first = yun[0] as Map<*, *>
        val year = (first["liuNianList"] as List<*>)[0] as Map<*, *>
        dialog.findViewById<LinearLayout>(R.id.llDaYun).getChildAt(0).performClick()
        val years = dialog.findViewById<LinearLayout>(R.id.llLiuNian)
        // Choosing a 大运 fills in ten 流年 buttons, and choosing a 流年 then fills in twelve 流月
        // buttons.
        assertEquals(10, years.childCount)
        years.getChildAt(0).performClick()
        assertEquals(12, dialog.findViewById<LinearLayout>(R.id.llLiuYue).childCount)
        Thread.sleep(450) // past the button's 400 ms repeat guard
        // With 大运 and 流年 chosen, OK now proceeds without the refusal toast.
        dialog.findViewById<View>(R.id.tvOk).performClick()
        // the chart with the chosen cycles before the natal pillars
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ComposingDownloadActivity::class.java.name, started.component!!.className)
        // the choices travel encrypted with a fresh IV: the same choice twice reads differently
        Thread.sleep(450)
        dialog.findViewById<View>(R.id.tvOk).performClick()
        assertNotEquals(started.getStringExtra("map"), shadowOf(main).nextStartedActivity.getStringExtra("map"))
        val screen = Robolectric.buildActivity(ComposingDownloadActivity::class.java, started).setup().get()
        val table = screen.findViewById<TableLayout>(R.id.tlChart)
        // cells skips each row's first child and returns the texts of the remaining cells.
        fun cells(row: Int) = (table.getChildAt(row) as TableRow).let { r -> (1 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        // Row 0 is the header, where the chosen cycles come before the four natal pillars.
        assertEquals(listOf("大运", "流年", "年柱", "月柱", "日柱", "时柱"), cells(0))
        // Rows 2 and 3 hold stems and branches; column 0 is the first 大运, and column 1 is its
        // first year, whose 干支 is the two cells joined.
        assertEquals(listOf(first["yunTianGan"], first["yunDiZhi"]), listOf(cells(2)[0], cells(3)[0]))
        assertEquals(year["ganZhi"], cells(2)[1] + cells(3)[1])
        assertTrue(screen.findViewById<TextView>(R.id.tvRelations).text.contains("岁运关系"))
        // 下载排盘: an image in the App's download folder
        screen.findViewById<View>(R.id.right_buton).performClick()
        // The toast carries the saved path after its prefix, and that path is parsed back into a
        // File.
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("下载成功，保存为") }
        val image = File(ShadowToast.getTextOfLatestToast().removePrefix("下载成功，保存为"))
        assertEquals(File(App.instance.getDownloadDir()), image.parentFile)
        // the whole chart: also the columns past the screen's edge are drawn
        val shown = screen.findViewById<View>(R.id.llChart).width
        val png = ImageIO.read(image)
        // The table is wider than the visible chart, and the image reaches at least the table's
        // right edge within its parent, so it spans the off-screen columns.
        assertTrue(table.width > shown && png.width >= (table.parent as View).left + table.width)
        // At least one non-white pixel to the right of the visible width shows that those columns
        // were actually drawn rather than left blank.
        assertTrue((shown until png.width).any { x -> (0 until png.height).any { y -> png.getRGB(x, y) != Color.WHITE } })
    }

    @Test
    fun relationsOfTwoPillars() {
        // Each pillar gets the given title and 干支, with 甲 as the third argument in every case.
        fun p(title: String, gz: String) = ReportDownloadDialog.pillar(title, gz, "甲")
        // With all three flags on, 甲子 against 庚午 yields a stem clash, a branch clash and the
        // combined 天克地冲.
        assertEquals(listOf("年柱甲与流年庚相冲", "年柱子与流年午六冲", "年柱甲子与流年庚午天克地冲"),
            ComposingDownloadActivity.relations(p("年柱", "甲子"), p("流年", "庚午"), true, true, true))
        assertEquals(listOf("年柱甲与大运己相合", "年柱子与大运丑六合"),
            ComposingDownloadActivity.relations(p("年柱", "甲子"), p("大运", "己丑"), true, true, true))
        // With the first and third flags off, only the branch relation 卯辰相害 is listed.
        assertEquals(listOf("年柱卯与流日辰相害"), ComposingDownloadActivity.relations(p("年柱", "乙卯"), p("流日", "丙辰"), false, true, false))
    }

    @Test
    fun nonSvipTipOpensTheExample() {
        val (main, _, tip) = download("15200000002", false)
        tip.findViewById<View>(R.id.tvLeftBtn).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ComposingDownloadExampleActivity::class.java.name, started.component!!.className)
        val example = Robolectric.buildActivity(ComposingDownloadExampleActivity::class.java, started).setup().get()
        // The example is a bundled asset page, checked by the URL the WebView loaded.
        assertEquals("file:///android_asset/createPDF/paiPanDataExample.html", shadowOf(example.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
