/*
 * Follows a book from the server list to a chapter's text. BookActivity.start opens the intro for
 * the first book, and the directory button opens a dialog of chapters. A chapter row expands into
 * its sections, and tapping 地支 starts the reader, whose first row shows the section's first
 * sentence.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.TabTesting.waitFor
import com.ixvatra.ljgiu.lw.entity.BookResp
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class BookReadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * row measures and lays out the list again on every poll, because holders exist only after a
     * layout pass. The 3000 px height leaves room for the rows the test taps.
     */
    private fun RecyclerView.row(i: Int): View {
        waitFor { measure(0, 0); layout(0, 0, 1000, 3000); findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun theCatalogueOpensAndAChapterShowsItsText() {
        val book = RxHttp.postForm("api/baZi/getBoosList").add("page", 1).add("limit", 50)
            .asClass(BookResp::class.java).blockingFirst().data[0] // as the 学堂 list has it
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        BookActivity.start(app, book)
        // Robolectric records started activities instead of launching them, so the intro is built
        // by hand from the recorded intent.
        val intro = Robolectric.buildActivity(BookActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(book.bookName, intro.findViewById<TextView>(R.id.tv_title).text.toString())

        intro.findViewById<View>(R.id.btn_directory).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv_list) != null } // after the loading tip
        val chapters = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(2, chapters.adapter!!.itemCount)
        chapters.row(0).performClick() // 第一章 opens its sections
        Thread.sleep(410) // past the shared click guard (wall clock) of earlier taps
        // The expanded chapter row holds its sections in rv_sub, and index 1 there is 地支.
        chapters.row(0).findViewById<RecyclerView>(R.id.rv_sub).row(1).performClick() // 地支
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        // The reader fills its adapter asynchronously, so the test waits for data before reading
        // the sentence and the sub-title.
        waitFor { reader.mAdapter.data.isNotEmpty() }
        assertEquals("十二支配四时，寅卯辰为春。", reader.mAdapter.data[0].sentence)
        assertEquals("地支", reader.findViewById<TextView>(R.id.tv_sub).text.toString())
        assertEquals("十二支配四时，寅卯辰为春。", reader.findViewById<RecyclerView>(R.id.rv_list).row(0)
            .findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
