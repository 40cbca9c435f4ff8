/*
 * Loads the switches from the local server and checks that FuncSwitchUtils' getters return the
 * values set there. It then sets the two switches back to true and 1 and loads again, so later
 * tests in the same process see those values.
 */
package com.ixvatra.ljgiu.lw.util

import appserver.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FuncSwitchUtilsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = TestServer.start()
    }

    private fun load() {
        var loaded = false
        FuncSwitchUtils.getSwitchValue { loaded = true }
        // Waits up to 100 rounds of 20 ms (2 s), running the main looper so the load callback can
        // fire; the assert fails if it never did.
        for (i in 0 until 100) { if (loaded) break; Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(loaded)
    }

    @Test
    fun theSwitchLoadSetsWhatTheGettersReturn() {
        TestServer.server.setSwitch("is_have_he_pan", false)
        TestServer.server.setSwitch("payMethod", 2)
        try {
            load()
            assertFalse(FuncSwitchUtils.isHaveHePan())
            assertTrue(FuncSwitchUtils.isShowBook())
            assertEquals(2, FuncSwitchUtils.payMethod())
        } finally {
            TestServer.server.setSwitch("is_have_he_pan", true)
            TestServer.server.setSwitch("payMethod", 1)
            load()
        }
        assertTrue(FuncSwitchUtils.isHaveHePan())
    }
}
