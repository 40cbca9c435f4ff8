package com.ixvatra.ljgiu.lw.fragment

// Waits here (not compiled) until ComposingStickFragment and AddComposingStickActivity build: they need
// dialog/AddressSelectDialog (which opens HtmlParaphraseDialog → FeedbackCenterActivity) and RecordDetailFragment.

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.login.auth.UserManager
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.activity.AddComposingStickActivity
import com.ixvatra.ljgiu.lw.activity.ComposingStickDetailTabActivity
import com.ixvatra.ljgiu.lw.dialog.RatHourSelDialog
import com.ixvatra.ljgiu.lw.dialog.pick
import com.ixvatra.ljgiu.lw.dialog.wheels
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.nlf.calendar.Solar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class ComposingStickTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun signIn(phone: String): String {
        val uid = TestServer.server.addUser(phone, "pw")
        UserManager.getInstance().saveUser(RxHttp.postForm("api/doLoginOnNew").add("username", phone).add("pwd", "pw")
            .add("loginType", "1").asClass(ApiModel::class.java).blockingFirst().obj)
        return uid
    }

    /** The user picks a solar date and time in the date dialog its date field opens. */
    private fun pickDate(field: View, y: Int, m: Int, d: Int, h: Int, min: Int) {
        Thread.sleep(450) // the click guard
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val (year, month, day, hour, minute) = wheels(dialog.findViewById(R.id.wheelDateTime))
        year.pick(y); month.pick(m); day.pick(d); hour.pick(h); minute.pick(min)
        dialog.findViewById<View>(R.id.tvOk).performClick()
    }

    private fun View.tap() {
        Thread.sleep(450)
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The day pillar the detail screen shows for the chart the 排盘 tab opened. */
    private fun dayPillarOfOpenedChart(host: AppCompatActivity): String {
        val detail = Robolectric.buildActivity(ComposingStickDetailTabActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val senior = detail.supportFragmentManager.fragments.filterIsInstance<CSSeniorInfoFragment>().let { waitFor { it.isNotEmpty() }; it[0] }
        waitFor { senior.mAdapterBasic1.data.size > 2 }
        return senior.mModel.baZiListOnSiZhu[2].let { it.tianGan + it.diZhi }
    }

    @Test
    fun paiPanTabRefusesEmptyInputAndAsksTheZiHourSplit() {
        signIn("13600000001")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ComposingStickFragment() // MainActivity's first page
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val v = tab.requireView()
        v.findViewById<View>(R.id.tvFortuneTelling).tap()
        assertEquals("请选择日期或者四柱", ShadowToast.getTextOfLatestToast())
        pickDate(v.findViewById(R.id.tvSelectDate), 1990, 5, 1, 23, 30)
        v.findViewById<View>(R.id.tvFortuneTelling).tap()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.etName).setText("子时")
        val night = Solar.fromYmdHms(1990, 5, 1, 23, 30, 0).lunar.eightChar
        for ((answer, sect) in listOf(R.id.tvSplit to 2, R.id.tvNoSplit to 1)) {
            v.findViewById<View>(R.id.tvFortuneTelling).tap()
            val ask = ShadowDialog.getLatestDialog()
            assertTrue(ask is RatHourSelDialog)
            ask.findViewById<View>(answer).performClick()
            assertEquals(night.apply { setSect(sect) }.day, dayPillarOfOpenedChart(host))
        }
    }

    @Test
    fun addedCaseGoesToTheChosenGroup() {
        val uid = signIn("13600000002")
        val group = RxHttp.postForm("api/baZi/addUserCaseGroup").add("userId", uid).add("groupName", "家人")
            .asClass(Map::class.java).blockingFirst()["obj"] as Map<*, *>
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AddComposingStickActivity.start(caller, 0)
        val add = Robolectric.buildActivity(AddComposingStickActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val groups = add.findViewById<RecyclerView>(R.id.rv_type)
        waitFor { groups.adapter!!.itemCount == 2 }
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        add.findViewById<EditText>(R.id.etName).setText("李四")
        pickDate(add.findViewById(R.id.tvSelectDate), 1988, 3, 8, 9, 15)
        add.findViewById<View>(R.id.tvFortuneTelling).tap()
        waitFor { TestServer.server.stored("cases").any { it["caseName"] == "李四" } }
        assertEquals((group["id"] as Double).toLong(), TestServer.server.stored("cases").first { it["caseName"] == "李四" }["groupId"])
    }
}
