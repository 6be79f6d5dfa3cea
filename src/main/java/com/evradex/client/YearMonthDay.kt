/*
 * A comparable calendar date that does its day arithmetic through java.util.Calendar and gets its
 * names, week positions and today's date from CalendarHelper.
 */
package com.evradex.client

import java.util.Calendar

/**
 * A local calendar day; month runs from 0 (January) to 11.
 */
data class YearMonthDay(val year: Int, val month: Int, val day: Int) : Comparable<YearMonthDay> {
    constructor(yearMonth: YearMonth, day: Int) : this(yearMonth.year, yearMonth.month, day)

    companion object {
        fun today() = CalendarHelper.today()

        fun yesterday() = today().minusDay()

        fun fromTimestamp(seconds: Double) = CalendarHelper.fromSeconds(seconds)
    }

    /**
     * Orders by year, then month, then day, so (2023, 11, 31) comes before (2024, 0, 1).
     */
    override fun compareTo(other: YearMonthDay) =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.day })

    /**
     * Calendar also counts months from 0, and add rolls over month and year ends, so (2024, 0, 1)
     * minus one day gives (2023, 11, 31).
     */
    private fun plusDays(days: Int): YearMonthDay {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return CalendarHelper.fromMillis(calendar.timeInMillis)
    }

    fun minusDay() = plusDays(-1)

    fun minusWeek() = plusDays(-7)

    fun startOfWeek(firstDayOfWeek: FirstDayOfWeek) = plusDays(-dayOfWeekIndex(firstDayOfWeek))

    fun dayOfWeekIndex(firstDayOfWeek: FirstDayOfWeek) = CalendarHelper.weekdayIndex(this, firstDayOfWeek)

    fun shortWeekdayName() = CalendarHelper.getWeekdayShortName(this)

    fun toYearMonth() = YearMonth(year, month)
}
