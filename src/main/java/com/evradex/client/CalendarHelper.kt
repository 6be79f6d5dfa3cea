/*
 * Provides calendar arithmetic and localized date labels over YearMonthDay values using
 * java.util.Calendar. Each helper builds a Calendar in the default time zone and locale and
 * applies the requested first day of the week. It then reads one field, such as the weekday, the
 * week of the month or the days in the month. The month values come from Calendar.MONTH, so they
 * are zero-based.
 */
package com.evradex.client

import android.os.Build
import com.evradex.client.FirstDayOfWeek.MONDAY
import com.evradex.client.FirstDayOfWeek.SUNDAY
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarHelper {

    private fun firstDayOfMonth(month: YearMonth, week: FirstDayOfWeek): Calendar =
        calendarFor(YearMonthDay(month, 1), week)

    private fun calendarFor(day: YearMonthDay, week: FirstDayOfWeek): Calendar {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = when (week) {
            SUNDAY -> Calendar.SUNDAY
            MONDAY -> Calendar.MONDAY
        }
        // The month is passed straight to Calendar.set, so it must be zero-based. Hour, minute and
        // second stay at the current time of day.
        calendar.set(day.year, day.month, day.day)
        return calendar
    }

    fun weekdayIndex(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int {
        val sundayBasedWeekdayIndex = calendarFor(yearMonthDay, SUNDAY).get(Calendar.DAY_OF_WEEK)

        return when (firstDayOfWeek) {
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday-first indices run 0 to 6.
            SUNDAY -> sundayBasedWeekdayIndex - 1
            // Shifts so that Monday is 0: Monday (2) gives (2 + 5) % 7 = 0, and Sunday (1) gives
            // 6.
            MONDAY -> (sundayBasedWeekdayIndex + 5) % 7
        }
    }

    fun today(): YearMonthDay = fromMillis(Calendar.getInstance().timeInMillis)

    fun getMonthShortName(yearMonth: YearMonth): String {
        val firstDay = firstDayOfMonth(yearMonth, SUNDAY)
        val format = SimpleDateFormat("MMM", Locale.getDefault())
        return format.format(firstDay.time)
    }

    fun getMonthTitle(yearMonth: YearMonth): String {
        val firstDay = firstDayOfMonth(yearMonth, SUNDAY)
        val format = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        return format.format(firstDay.time)
    }

    fun daysInMonth(yearMonth: YearMonth): Int =
        firstDayOfMonth(yearMonth, SUNDAY).getActualMaximum(Calendar.DAY_OF_MONTH)

    fun weeksInMonth(yearMonth: YearMonth, firstDayOfWeek: FirstDayOfWeek): Int =
        firstDayOfMonth(yearMonth, firstDayOfWeek).getActualMaximum(Calendar.WEEK_OF_MONTH)

    fun weekIndex(yearMonthDay: YearMonthDay, firstDayOfWeek: FirstDayOfWeek): Int =
        calendarFor(yearMonthDay, firstDayOfWeek).get(Calendar.WEEK_OF_MONTH)

    fun getWeekdayShortName(yearMonthDay: YearMonthDay): String {
        val calendar = calendarFor(yearMonthDay, SUNDAY)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later this gives the narrow weekday form; older versions fall back to
            // the short name array, which is indexed by DAY_OF_WEEK, 1 to 7.
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, Locale.getDefault())!!
        } else {
            @Suppress("DEPRECATION")
            DateFormatSymbols(Locale.getDefault()).shortWeekdays[calendar.get(Calendar.DAY_OF_WEEK)]
        }
    }

    fun fromMillis(millis: Long): YearMonthDay {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis

        return YearMonthDay(
            year = calendar.get(Calendar.YEAR),
            month = calendar.get(Calendar.MONTH),
            day = calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun fromSeconds(seconds: Double): YearMonthDay {
        // Fractional milliseconds are dropped by toLong(), which truncates toward zero.
        val millis = 1000.0 * seconds	
        return fromMillis(millis.toLong())
    }
}
