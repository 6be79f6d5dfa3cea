/*
 * Pins down weekday and week-row counting for both week starts, and month, leap-year and year
 * boundaries.
 */
package com.evradex.client

import com.evradex.client.FirstDayOfWeek.MONDAY
import com.evradex.client.FirstDayOfWeek.SUNDAY
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Locale
import java.util.TimeZone

/** Week rows, weekday indexes and month boundaries the calendar and stats rest on (months are 0-based). */
class CalendarHelperTest {
    @Before
    fun fixZoneAndLocale() {
        // A fixed zone and locale keep fromSeconds and the month title the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.US)
    }

    @Test
    fun firstDayOfWeekDecidesWeekdayIndexAndWeekRows() {
        val monday = YearMonthDay(2024, 0, 1)
        val sunday = YearMonthDay(2023, 11, 31)
        // The index counts from the chosen week start: Monday, 1 January 2024, is 0 from Monday
        // and 1 from Sunday.
        assertEquals(0, CalendarHelper.weekdayIndex(monday, MONDAY))
        assertEquals(1, CalendarHelper.weekdayIndex(monday, SUNDAY))
        assertEquals(6, CalendarHelper.weekdayIndex(sunday, MONDAY))
        assertEquals(0, CalendarHelper.weekdayIndex(sunday, SUNDAY))
        // June 2024 starts on a Saturday and ends on a Sunday.
        assertEquals(6, CalendarHelper.weeksInMonth(YearMonth(2024, 5), SUNDAY))
        assertEquals(5, CalendarHelper.weeksInMonth(YearMonth(2024, 5), MONDAY))
        // Rows are numbered from 1. June 2 is in the second row counted from Sunday, after June
        // 1's row, and in the first row counted from Monday.
        assertEquals(2, CalendarHelper.weekIndex(YearMonthDay(2024, 5, 2), SUNDAY))
        assertEquals(1, CalendarHelper.weekIndex(YearMonthDay(2024, 5, 2), MONDAY))
        // February 2026 starts on a Sunday: four full rows from Sunday, five from Monday.
        assertEquals(4, CalendarHelper.weeksInMonth(YearMonth(2026, 1), SUNDAY))
        assertEquals(5, CalendarHelper.weeksInMonth(YearMonth(2026, 1), MONDAY))
        // Going back to the week start can cross a year: Saturday, 6 January, goes back to Sunday,
        // 31 December.
        assertEquals(monday, YearMonthDay(2024, 0, 7).startOfWeek(MONDAY))
        assertEquals(sunday, YearMonthDay(2024, 0, 6).startOfWeek(SUNDAY))
    }

    @Test
    fun monthAndYearBoundaries() {
        assertEquals(29, CalendarHelper.daysInMonth(YearMonth(2024, 1)))
        assertEquals(28, CalendarHelper.daysInMonth(YearMonth(2023, 1)))
        assertEquals(31, CalendarHelper.daysInMonth(YearMonth(2024, 11)))
        assertEquals(YearMonthDay(2024, 1, 29), YearMonthDay(2024, 2, 1).minusDay())
        // A week before 3 January is 27 December of the year before.
        assertEquals(YearMonthDay(2023, 11, 27), YearMonthDay(2024, 0, 3).minusWeek())
        // 2024-01-01T00:00:00Z is 1704067200 seconds.
        assertEquals(YearMonthDay(2023, 11, 31), CalendarHelper.fromSeconds(1704067199.9))
        // The day changes exactly at that second; a tenth of a second earlier is still 31
        // December.
        assertEquals(YearMonthDay(2024, 0, 1), CalendarHelper.fromSeconds(1704067200.0))
        // Month 0 is titled January, written in the US locale set above.
        assertEquals("January 2024", CalendarHelper.getMonthTitle(YearMonth(2024, 0)))
    }
}
