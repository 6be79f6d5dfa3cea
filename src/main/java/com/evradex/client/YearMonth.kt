package com.evradex.client

/**
 * A month of a year; month runs from 0 (January) to 11.
 */
data class YearMonth(val year: Int, val month: Int) {
    fun next() = if (month == 11) YearMonth(year + 1, 0) else YearMonth(year, month + 1)

    fun previous() = if (month == 0) YearMonth(year - 1, 11) else YearMonth(year, month - 1)

    fun monthName() = CalendarHelper.getMonthShortName(this)

    fun displayName() = CalendarHelper.getMonthTitle(this)

    fun dayCount() = CalendarHelper.daysInMonth(this)
}
