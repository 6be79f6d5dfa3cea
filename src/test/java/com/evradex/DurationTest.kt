/*
 * Checks Duration's unit conversions, its rounding to whole milliseconds and its text form.
 */
package com.evradex

import org.junit.Assert.assertEquals
import org.junit.Test

class DurationTest {
    @Test
    fun unitsRoundingAndText() {
        assertEquals(1.5, fromMillis(1500).seconds, 0.0)
        assertEquals(90.0, fromMinutes(1.5).seconds, 0.0)
        // 0.0016 s rounds to 2 ms.
        assertEquals(2L, Duration(0.0016).millis)
        assertEquals(2.5, 5.seconds / 2.seconds, 0.0)
        assertEquals("1 hours, 2 min, 5.5 sec", Duration(3725.5).toString())
        // Zero leading units are dropped, but the seconds always stay.
        assertEquals("2 min, 0.0 sec", Duration(120.0).toString())
        assertEquals("59.999 sec", Duration(59.9994).toString())
    }
}
