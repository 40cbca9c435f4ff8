/*
 * Checks BaZiAdapter's single check. After setList, checking row 0 again reports no change. Moving
 * to row 2 reports one, and checkData then gives 丙寅. Checking -1 clears the check, so checkData
 * gives null.
 */
package adapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseCheckableAdapterTest {

    @Test
    fun checkMovesOnlyToAnotherRow() {
        val adapter = BaZiAdapter()
        adapter.setList(listOf("甲子", "乙丑", "丙寅"))
        assertEquals(false, adapter.updateCheckPosition(0))
        assertEquals(true, adapter.updateCheckPosition(2))
        assertEquals("丙寅", adapter.checkData())
        assertEquals(true, adapter.updateCheckPosition(-1))
        assertEquals(null, adapter.checkData())
    }
}
