/*
 * Tests the click guard. A second tap straight after the first is dropped, and a tap counts again
 * once lastClickTime is moved 500 ms back. Two calls of ClickGuard.isFastClick in a row return
 * false and then true.
 */
package tai.mengzhu.circle.util.ext

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickGuardTest {

    @Test
    fun fastDoubleClickIsSwallowed() {
        val view = View(RuntimeEnvironment.getApplication())
        var runs = 0
        view.singleClick { runs++ }
        view.performClick()
        view.performClick()
        assertEquals(1, runs)
        // a later click counts again
        view.lastClickTime -= 500
        view.performClick()
        assertEquals(2, runs)

        assertEquals(false, ClickGuard.isFastClick())
        assertEquals(true, ClickGuard.isFastClick())
    }
}
