/*
 * Runs a password sign-in end to end under Robolectric against the local TestServer. A user is
 * first registered on the server with an encrypted password. LoginIndexActivity.start is then
 * called with false and must open LoginPasswordActivity. Entering the phone number and the plain
 * password and tapping login must finish that screen. Afterwards UserManager must report a
 * logged-in user with that username.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.common.base.base.data.PasswordEncryptor
import app.login.auth.UserManager
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    @Test
    fun withoutOneKeyLoginTheUserLogsInWithThePassword() {
        // The server is given the encrypted form of the password, but the screen below is typed
        // the plain text "secret2".
        TestServer.server.addUser("13900000002", PasswordEncryptor.encrypt("secret2"))
        val app = Robolectric.buildActivity(Activity::class.java).setup().get() // the calling screen
        LoginIndexActivity.start(app, false)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginPasswordActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.login_username).setText("13900000002")
        screen.findViewById<EditText>(R.id.login_password).setText("secret2")
        Thread.sleep(410) // past the click guard (wall clock) of earlier taps
        screen.findViewById<View>(R.id.login).performClick()
        // Polls up to 50 times, 50 ms apart (about 2.5 s in all), and runs queued main-looper work
        // on each pass so the login answer's callback can run. It stops as soon as the screen is
        // finishing.
        for (i in 0 until 50) { Thread.sleep(50); ShadowLooper.idleMainLooper(); if (screen.isFinishing) break }

        assertTrue(screen.isFinishing)
        assertTrue(UserManager.getInstance().isLoggedIn)
        assertEquals("13900000002", UserManager.getInstance().user.username)
    }
}
