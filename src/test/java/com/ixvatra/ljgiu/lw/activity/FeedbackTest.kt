/*
 * Robolectric tests for the feedback flow and the sign-in redirect of the paraphrase dialog,
 * against the TestServer. The first test stores a user by saving a User parsed from JSON instead
 * of logging in, then drives FeedbackCenterActivity. It checks that an empty description is
 * refused, answers the image picker with a file, submits, checks the record stored under
 * "contacts", and opens the history screen from the top bar. The helpers read every TextView text
 * under a view and poll the main looper until a condition holds. They also tap only after sleeping
 * past the click guard.
 */
package com.ixvatra.ljgiu.lw.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.login.auth.UserManager
import appserver.TestServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.dialog.HtmlParaphraseDialog
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginPasswordActivity
import com.ixvatra.ljgiu.lw.loginAndVip.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /**
     * Depth-first in child order, so the texts come back in layout order; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun waitUntil(done: () -> Boolean) {
        // At most 100 rounds of 50 ms, about five seconds, with the main looper idled each round
        // so posted results are delivered.
        for (i in 0 until 100) { if (done()) return; Thread.sleep(50); ShadowLooper.idleMainLooper() }
        throw AssertionError("timed out")
    }

    /** Taps past the click guard of an earlier tap (it reads the wall clock). */
    private fun tap(v: View) { Thread.sleep(410); v.performClick(); ShadowLooper.idleMainLooper() }

    /**
     * Reads every text in the tip dialog's window; the field belongs to BaseActivity.
     */
    private fun BaseActivity.tip() = texts(tipDialog.window!!.decorView)

    @Test
    fun sendsFeedbackWithAnImageAndListsItInTheHistory() {
        val id = TestServer.server.addUser("13600000001", "secret")
        // The server id is spliced into the JSON as a string; nickName differs from the username
        // so the next assertion can tell which one is used.
        UserManager.getInstance().saveUser(Gson().fromJson("""{"id":"$id","username":"13600000001","nickName":"阿明","loginType":"1"}""", User::class.java))
        val screen = Robolectric.buildActivity(FeedbackCenterActivity::class.java).setup().get()
        // The contact field is prefilled with the username, not with the nickname.
        assertEquals("13600000001", screen.findViewById<EditText>(R.id.etNickName).text.toString())
        val types = screen.findViewById<RecyclerView>(R.id.rvFeedbackType)
        // Type position 1 is stored as contactType 1 and listed in the history as 显示错误.
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val commit = screen.findViewById<View>(R.id.tvCommit)
        tap(commit)
        // With no description, the submit tap shows only this tip and nothing is sent.
        assertEquals(listOf("请输入反馈具体描述"), screen.tip())

        screen.findViewById<EditText>(R.id.etFeedBackContent).setText("流年一栏显示不全")
        val images = screen.findViewById<RecyclerView>(R.id.rvFeedBackImage)
        // Tapping the image cell starts a picker for a result, which the test answers two lines
        // below.
        images.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivFeedbackImg).performClick()
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result is delivered to the exact Intent the screen started, with RESULT_OK and the
        // file's Uri, as the picker would return it.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        ShadowLooper.idleMainLooper()
        // The picked image adds a second item to the image list.
        assertEquals(2, images.adapter!!.itemCount)
        tap(commit)
        waitUntil { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val sent = TestServer.server.stored("contacts").single { it["userId"] == id }
        assertEquals(listOf(1, "流年一栏显示不全"), listOf(sent["contactType"], sent["contactData"]))
        // imgSrc holds the uploaded file's path followed by ';'; the stored file must hold the
        // same three bytes that were picked.
        assertTrue(File(sent["imgSrc"].toString().removeSuffix(";")).readBytes().contentEquals(byteArrayOf(1, 2, 3)))

        screen.findViewById<View>(R.id.top_bar_right_text).performClick()
        // The history screen is built from the Intent that the top bar's right text started.
        val history = Robolectric.buildActivity(FeedbackHistoryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rvFeedbackHistory)
        waitUntil { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("显示错误", "流年一栏显示不全"), texts(rows.findViewHolderForAdapterPosition(0)!!.itemView).take(2))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvContactIM).performClick()
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSignedOutUserIsSentToLoginFromTheParaphraseDialog() {
        // Clearing the user makes the dialog treat the tap as coming from a signed-out user.
        UserManager.getInstance().user = null
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HtmlParaphraseDialog(host, "真太阳时", "").apply { show() }.findViewById<View>(R.id.tvSSErrorFeedback).performClick()
        assertEquals(LoginPasswordActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
