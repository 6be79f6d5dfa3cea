package com.evradex.client

import com.evradex.Duration
import com.evradex.client.api.AppType
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryResponse
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.history
import com.evradex.fromMinutes
import com.evradex.running.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** Job 28's stat values from a known history (newest first), with days counted from today. */
class StatsUtilTest : AppDriver() {
    private fun item(day: YearMonthDay, minutes: Double = 10.0, done: Double = 1.0, type: AppType = App.appType) = HistoryItem(
        timestamp = Duration(Calendar.getInstance().apply { clear(); set(day.year, day.month, day.day, 12, 0) }.timeInMillis / 1000.0),
        appType = type, totalTime = fromMinutes(minutes), proportionCompleted = done)

    private fun stat(type: StatType, vararg items: HistoryItem): String {
        history = HistoryResponse(items.toMutableList())
        return StatsUtil.statValue(type, YearMonthDay.today().toYearMonth())
    }

    private fun launchWithoutHistory() {
        launch()
        HistoryUtil.getHistoryItems()
        drainRequests()
    }

    @Test
    fun streaksAndThisWeek() {
        launchWithoutHistory()
        val today = YearMonthDay.today()
        val (day1, day2) = today.minusDay() to today.minusDay().minusDay()
        // Several practices on one day count once; a missed day ends the streak; none yet today does not.
        val streak = arrayOf(item(today), item(day1), item(day1), item(day2), item(day2.minusDay().minusDay()))
        assertEquals("3", stat(StatType.PRACTICE_STREAK, *streak))
        assertEquals("2", stat(StatType.PRACTICE_STREAK, *streak.drop(1).toTypedArray()))

        // The manifest's first day (Monday) unless the user chose one.
        assertEquals(FirstDayOfWeek.MONDAY, StatsUtil.firstDayOfWeek())
        UserPrefs.setInt(Key.FirstDayOfWeekId, FirstDayOfWeek.SUNDAY.id)
        assertEquals(FirstDayOfWeek.SUNDAY, StatsUtil.firstDayOfWeek())
        UserPrefs.setInt(Key.WeeklyGoal, 2)
        val week = today.startOfWeek(FirstDayOfWeek.SUNDAY)
        val (last, before) = week.minusWeek() to week.minusWeek().minusWeek()
        // Two weeks back reach the goal, the third falls short; this week, under the goal, neither adds nor breaks.
        val weeks = listOf(item(week.minusDay()), item(last), item(last.minusDay()), item(before), item(before.minusDay()), item(before.minusWeek().minusDay()))
        assertEquals("2", stat(StatType.GOAL_STREAK, item(today), *weeks.toTypedArray()))
        assertEquals("3", stat(StatType.GOAL_STREAK, item(today), item(today), *weeks.toTypedArray()))
        // Sessions, not days, since the week's first day.
        history = HistoryResponse(mutableListOf(item(today), item(today), item(week), item(week.minusDay())))
        assertEquals(3, StatsUtil.thisWeekCount())
    }

    @Test
    fun totalsByMonthAndAppType() {
        launchWithoutHistory()
        val today = YearMonthDay.today()
        // Minutes are rounded once, after summing: 2.5 + 2.5 gives 5 (each rounded alone would give 6).
        val items = arrayOf(item(today, 10.0, .25), item(today, 10.0, .25), item(today, 60.0, 1.0, AppType.ORIGINAL), item(YearMonthDay(today.toYearMonth(), 1).minusDay(), 118.0))
        // Other apps' practices count only while the user shows all app types (the default).
        assertEquals("4", stat(StatType.TOTAL_PRACTICES, *items))
        StatsPage.setShowAllAppTypes(false)
        assertEquals("3", stat(StatType.TOTAL_PRACTICES, *items))
        assertEquals("2", stat(StatType.MONTHLY_PRACTICES, *items))
        assertEquals("5 min", stat(StatType.MONTHLY_TIME_PRACTICED, *items))
        assertEquals("2 hr", stat(StatType.TOTAL_TIME_PRACTICED, *items))
        assertEquals("59 min", stat(StatType.TOTAL_TIME_PRACTICED, item(today, 59.0)))
        assertEquals("1 hr", stat(StatType.TOTAL_TIME_PRACTICED, item(today, 60.0)))
    }
}
