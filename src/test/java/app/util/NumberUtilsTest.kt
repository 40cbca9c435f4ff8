/*
 * Checks the rounding helpers. Results round half up to the given scale: 1/3×100 at scale 0 gives
 * 33, and 2/3 at scale 2 gives 0.67. formatTwoDecimals drops a zero fraction, and a negative scale
 * throws IllegalArgumentException.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberUtilsTest {

    @Test
    fun decimalsRoundHalfUp() {
        assertEquals(33.0, NumberUtils.multiply2(1 / 3.0, 100.0, 0), 0.0)
        assertEquals(0.3, NumberUtils.subtract2(0.5, 0.2, 2), 0.0)
        assertEquals(0.67, NumberUtils.divide2(2.0, 3.0, 2), 0.0)
        assertEquals("2.46", NumberUtils.formatTwoDecimals(2.456))
        assertEquals("3", NumberUtils.formatTwoDecimals(3.0))
    }

    @Test(expected = IllegalArgumentException::class)
    fun negativeScaleIsRefused() {
        NumberUtils.divide2(1.0, 3.0, -1)
    }
}
