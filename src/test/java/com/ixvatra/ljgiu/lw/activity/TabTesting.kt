package com.ixvatra.ljgiu.lw.activity

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.login.auth.UserManager
import appserver.TestServer
import com.ixvatra.ljgiu.lw.loginAndVip.model.ApiModel
import com.ixvatra.ljgiu.lw.util.FuncSwitchUtils
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import rxhttp.wrapper.param.RxHttp

/** Helpers of the tab and screen tests: wait for the server stand-in's answers, sign in, save a case. */
object TabTesting {
    /** Runs the main looper (its clock too, for animations) until [done] holds (answers of the server stand-in arrive on it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Starts StartActivity as the launcher does, and waits for its consent, which shows once the start-up work is done. */
    fun startUntilConsent(): StartActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        waitFor {
            start.pause().resume()
            ShadowDialog.getLatestDialog() != null
        }
        return start.get()
    }

    /** A tab bar's titles read on its white bar, and the selected one has a colour of its own. */
    fun assertTitlesRead(titles: List<TextView>, selected: Int) {
        titles.forEach { assertTrue(ColorUtils.calculateContrast(it.currentTextColor, Color.WHITE) > 3) }
        titles.filterIndexed { i, _ -> i != selected }.forEach { assertNotEquals(titles[selected].currentTextColor, it.currentTextColor) }
    }

    /** Loads the function switches from the server stand-in, as MainActivity does at start. */
    fun loadSwitches() {
        var loaded = false
        FuncSwitchUtils.getSwitchValue { loaded = true }
        waitFor { loaded }
    }

    fun signIn(phone: String): String {
        val uid = TestServer.server.addUser(phone, "pw")
        val answer = RxHttp.postForm("api/doLoginOnNew").add("username", phone).add("pwd", "pw").add("loginType", "1")
            .asClass(ApiModel::class.java).blockingFirst()
        UserManager.getInstance().saveUser(answer.obj)
        return uid
    }

    fun saveCase(uid: String, name: String, groupId: Any) {
        RxHttp.postForm("api/baZi/getBaZiPaiPan").add("userId", uid).add("solarTime", "1990-05-01 10:30").add("sex", 1)
            .add("isSaveCase", 1).add("caseName", name).add("groupId", groupId).asClass(Map::class.java).blockingFirst()
    }
}
