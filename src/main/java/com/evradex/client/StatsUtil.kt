/*
 * Turns practice history into display strings: it filters by app type unless all types are shown,
 * then counts items, sums minutes or measures streaks. The streak and this-week counts read the
 * list as newest first and stop at the first item too old to matter. The weekly goal defaults to
 * 3, and the first day of the week comes from prefs or the manifest.
 */
package com.evradex.client

import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlin.math.roundToInt

object StatsUtil {
    // Counts back week by week while each earlier week reaches the goal
    private fun goalStreak(
        items: List<HistoryItem>,
        firstDayOfWeek: FirstDayOfWeek,
        weeklyGoal: Int,
    ): Int {
        // A current week that falls short adds nothing, but it does not stop earlier weeks from
        // counting.
        var streakWeeks = if (countThisWeek(items, firstDayOfWeek) >= weeklyGoal) 1 else 0
        var thisWeekStart = YearMonthDay.today().startOfWeek(firstDayOfWeek)
        var nextWeekStart = thisWeekStart.minusWeek()
        var thisWeekCount = 0

        for (item in items) {
            when {
                // Only the week before the last counted one is tallied, and newer items are
                // skipped. The first item older than that week ends the loop, because that week
                // fell short. With a goal of 3 and weeks of 3, 3 and 2 items going back, the
                // result is 2.
                nextWeekStart <= dateOf(item) && dateOf(item) < thisWeekStart -> {
                    thisWeekCount++
                    if (thisWeekCount >= weeklyGoal) {
                        streakWeeks++
                        thisWeekStart = nextWeekStart
                        nextWeekStart = nextWeekStart.minusWeek()
                        thisWeekCount = 0
                    }
                }
                dateOf(item) < nextWeekStart -> break
            }
        }

        return streakWeeks
    }

    private fun practiceStreak(items: List<HistoryItem>): Int {
        // Today counts once if the newest item is from today. After that, every day from yesterday
        // back needs an item. Repeats of a counted day are skipped and a missing day ends the
        // loop, so items from today, yesterday, yesterday and three days ago give 2.
        var streakDays = if (items.isNotEmpty() && dateOf(items[0]) == YearMonthDay.today()) 1 else 0
        var prevDay = YearMonthDay.yesterday()

        for (item in items) {
            val itemDate = dateOf(item)
            when {
                prevDay == itemDate -> {
                    prevDay = prevDay.minusDay()
                    streakDays++
                }
                itemDate < prevDay -> break
            }
        }

        return streakDays
    }

    private fun countThisWeek(items: List<HistoryItem>, firstDayOfWeek: FirstDayOfWeek): Int {
        val week = YearMonthDay.today().startOfWeek(firstDayOfWeek)
        // The count stops at the first item before the week start.
        return items.takeWhile { dateOf(it) >= week }.size
    }

    private fun countInMonth(items: List<HistoryItem>, month: YearMonth): Int =
        itemsInMonth(items, month).size

    private fun itemsInMonth(items: List<HistoryItem>, month: YearMonth): List<HistoryItem> =
        items.filter { dateOf(it).toYearMonth() == month }

    private fun minutesInMonth(items: List<HistoryItem>, month: YearMonth): Int =
        totalMinutes(itemsInMonth(items, month))

    /**
     * Each item's minutes are scaled by its completed share and the total is rounded once: 30
     * minutes half done plus 10 minutes done gives 25.
     */
    private fun totalMinutes(items: List<HistoryItem>): Int = items.sumOf { item ->
        item.totalTime.minutes * item.proportionCompleted
    }.roundToInt()

    private fun dateOf(item: HistoryItem) = YearMonthDay.fromTimestamp(item.timestamp.seconds)

    /**
     * Hours are truncated, so 119 minutes shows as one hour.
     */
    private fun formatMinutes(minutes: Int): String =
        if (minutes < 60) Strings.minutesText(minutes) else Strings.hoursText(minutes / 60)

    fun weeklyGoal() = UserPrefs.getInt(Key.WeeklyGoal) ?: 3

    /**
     * The manifest default is used when the preference is absent.
     */
    fun firstDayOfWeek() =
        UserPrefs.getInt(Key.FirstDayOfWeekId)?.let { FirstDayOfWeek.getById(it) }
            ?: if (manifest.defaultFirstDayOfWeekIsMonday) FirstDayOfWeek.MONDAY else FirstDayOfWeek.SUNDAY

    fun visibleHistory() = if (StatsPage.isShowAllAppTypes()) {
        HistoryUtil.getHistoryItems()
    } else {
        HistoryUtil.getHistoryItems().filter { it.appType == App.appType }
    }

    fun thisWeekCount() = countThisWeek(visibleHistory(), firstDayOfWeek())

    fun statValue(statType: StatType, yearMonth: YearMonth): String {
        // History is read once and reused by the chosen statistic; yearMonth matters only for the
        // monthly ones.
        val items = visibleHistory()
        return when (statType) {
            StatType.TOTAL_PRACTICES -> items.size.toString()
            StatType.MONTHLY_PRACTICES -> countInMonth(items, yearMonth).toString()
            StatType.TOTAL_TIME_PRACTICED -> formatMinutes(totalMinutes(items))
            StatType.MONTHLY_TIME_PRACTICED -> formatMinutes(minutesInMonth(items, yearMonth))
            StatType.GOAL_STREAK -> goalStreak(
                items = items,
                firstDayOfWeek = firstDayOfWeek(),
                weeklyGoal = weeklyGoal()
            ).toString()
            StatType.PRACTICE_STREAK -> practiceStreak(items).toString()
        }
    }

    fun statLabel(statType: StatType, yearMonth: YearMonth): String =
        when (statType) {
            StatType.TOTAL_PRACTICES -> Strings.totalPracticesLabel()
            StatType.MONTHLY_PRACTICES -> Strings.monthlyPracticesLabel(yearMonth.monthName())
            StatType.TOTAL_TIME_PRACTICED -> Strings.totalTimePracticedLabel()
            StatType.MONTHLY_TIME_PRACTICED -> Strings.monthlyTimePracticedLabel(yearMonth.monthName())
            StatType.GOAL_STREAK -> Strings.goalStreakLabel()
            StatType.PRACTICE_STREAK -> Strings.practiceStreakLabel()
        }
}
