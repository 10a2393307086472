/*
 * Checks DateUtil's two UTC text forms. The compact form round-trips whole seconds, formats zero
 * as empty, and parses unreadable or null text to zero. The ISO 8601 form keeps milliseconds in
 * both directions, so the value's trailing .123 survives.
 */
package app.strings

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilTest {

    @Test
    fun compactUtcRoundTripsAndFailsToZero() {
        assertEquals("19700101000001Z", DateUtil.formatCompactUtc(1000L))
        assertEquals(1000L, DateUtil.parseCompactUtc(DateUtil.formatCompactUtc(1000L)))
        assertEquals("", DateUtil.formatCompactUtc(0L))
        assertEquals(0L, DateUtil.parseCompactUtc("not a date"))
        assertEquals(0L, DateUtil.parseCompactUtc(null))
    }

    @Test
    fun iso8601UtcKeepsMilliseconds() {
        val text = DateUtil.formatIso8601Utc(1_700_000_000_123L)
        assertEquals("2023-11-14T22:13:20.123Z", text)
        assertEquals(1_700_000_000_123L, DateUtil.parseIso8601Utc(text))
    }
}
