/*
 * Opens WuYunLiuQiActivity and picks two dates through its DatePicker dialog. For each date it
 * checks that the year text, the 六气 lines, the calendar text and the explanation dialog follow
 * that year's stem and branch. It then checks that WuYunLiuQiDetailActivity shows its key_content
 * extra, or 暂无解析 when it is started without extras.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import appserver.TestServer
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.signIn
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.dialog.NounParaphraseDialog
import com.ixvatra.ljgiu.lw.dialog.pick
import com.ixvatra.ljgiu.lw.dialog.wheels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WuYunLiuQiTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun twoYearsGiveEachYearsValues() {
        signIn("15400000001")
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The activity is started through its own launch helper with "0", and its intent is then
        // taken from the caller's shadow.
        WuYunLiuQiActivity.launch(caller, "0")
        val started = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(WuYunLiuQiActivity::class.java, started).setup().get()
        // The same view is read in both rounds of the loop, so each round waits for new text.
        val year = activity.findViewById<TextView>(R.id.tvYearYunQi)
        // year's stem gives 中运 (癸 火 不及, 甲 土 太过), its branch 司天 and 在泉 (卯 阳明燥金/少阴君火, 辰 太阳寒水/太阴湿土)
        for ((y, stem, values) in listOf(Triple(2023, "癸卯", listOf("火运不及", "阳明燥金", "少阴君火")),
                Triple(2024, "甲辰", listOf("土运太过", "太阳寒水", "太阴湿土")))) {
            Thread.sleep(450) // a second tap within 400 ms is dropped
            activity.findViewById<TextView>(R.id.tvCurrentDate).performClick()
            // The cast fails if the date view opened any dialog other than a DatePicker.
            val picker = ShadowDialog.getLatestDialog() as DatePicker
            // wheels returns the wheels in view-tree order, which here is year, month and day.
            val (yw, mw, dw) = wheels(picker.wheelLayout)
            yw.pick(y); mw.pick(6); dw.pick(1)
            picker.okView.performClick()
            // The month is zero-padded, so picking 6 shows as 06.
            assertEquals("${y}年06月01日", activity.findViewById<TextView>(R.id.tvCurrentDate).text.toString())
            // The test waits on the first value only, because the three values arrive together.
            waitFor { year.text.contains(values[0]) }
            // Each line is cut after its full-width colon; for 2023 this gives 火运不及, 阳明燥金, 少阴君火.
            assertEquals(values, year.text.split("\n").map { it.substringAfter("：") })
            // the 三之气's 客气 is the 司天, the 终之气's the 在泉
            val keQi = activity.findViewById<TextView>(R.id.tvLiuQi).text.lines().map { it.substringAfter("客气") }
            assertEquals(values.drop(1), listOf(keQi[2], keQi[5]))
            assertTrue(activity.findViewById<TextView>(R.id.tvHarmoniousCalendar).text.contains(stem))
            activity.findViewById<TextView>(R.id.tvYearDesc).performClick()
            // Tapping the year description opens a NounParaphraseDialog whose text starts with the
            // year's stem and branch.
            assertTrue(ShadowDialog.getLatestDialog() is NounParaphraseDialog)
            assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvNounContent).text.startsWith(stem))
            // Dismissing here keeps the dialog from staying open under the next round's date
            // picker.
            ShadowDialog.getLatestDialog().dismiss()
        }
        val detail = Robolectric.buildActivity(WuYunLiuQiDetailActivity::class.java,
            Intent().putExtra("title", "五运解析").putExtra("key_content", "初运")).setup().get()
        assertEquals("初运", detail.findViewById<TextView>(R.id.tvContent).text.toString())
        // Started without extras, the detail falls back to 暂无解析.
        val empty = Robolectric.buildActivity(WuYunLiuQiDetailActivity::class.java).setup().get()
        assertEquals("暂无解析", empty.findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
