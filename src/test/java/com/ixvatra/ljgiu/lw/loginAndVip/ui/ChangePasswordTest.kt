/*
 * Tests the change-password screen against the test server, with a user registered there and saved
 * locally under an encrypted password. change builds the screen, fills in the old password and the
 * new one twice, taps change, and polls the looper until the screen finishes or its tip dialog
 * shows. A wrong old password must show the tip and keep the screen open. The right one must
 * finish the screen and store the encrypted new password both locally and on the server.
 */
package com.ixvatra.ljgiu.lw.loginAndVip.ui

import android.widget.EditText
import app.common.base.base.data.PasswordEncryptor
import app.login.auth.UserManager
import appserver.TestServer
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.loginAndVip.model.User
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    /** Types the three passwords and taps change; returns the screen once the server has answered. */
    private fun change(old: String, new: String) = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.login_password).setText(old)
        findViewById<EditText>(R.id.login_password1).setText(new)
        findViewById<EditText>(R.id.login_password2).setText(new)
        Thread.sleep(410) // past the click guard of the last tap (it reads the wall clock, as the app's click helpers do)
        changePasswordBtnClick(findViewById<android.view.View>(R.id.change))
        // This polls up to 50 rounds of 50 ms, 2.5 s in all, so the server's reply can reach the
        // main thread, and stops as soon as either outcome appears.
        for (i in 0 until 50) { Thread.sleep(50); ShadowLooper.idleMainLooper(); if (isFinishing || tipDialog?.isShowing == true) break }
    }

    @Test
    fun changesThePasswordAndShowsTheServerMessageForAWrongOne() {
        // The server and the local user both hold the encrypted form, so the assertions compare
        // against encrypt of the new password.
        val stored = PasswordEncryptor.encrypt("secret1")
        val id = TestServer.server.addUser("13900000001", stored)
        // Saving the user locally signs them in without a login call, using the id the server
        // returned.
        UserManager.getInstance().saveUser(Gson().fromJson("""{"id":"$id","username":"13900000001","password":"$stored","loginType":"1"}""", User::class.java))

        val wrong = change("nope123", "newpass1")
        assertTrue(wrong.tipDialog.isShowing)
        assertTrue(!wrong.isFinishing)

        assertTrue(change("secret1", "newpass1").isFinishing)
        assertEquals(PasswordEncryptor.encrypt("newpass1"), UserManager.getInstance().user.password)
        assertEquals(PasswordEncryptor.encrypt("newpass1"), TestServer.server.stored("users").first { it["id"] == id }["password"])
    }
}
