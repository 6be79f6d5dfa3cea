/*
 * Backs the statistics start page: the StatsPage object answers the view's queries for titles,
 * weekly goal progress and the chosen statistic, and handles taps by pushing selector screens. A
 * choice made in a selector is written to UserPrefs and followed by a view refresh, so the view
 * reads it back through these getters. The shown month and the all-app-types flag are kept in
 * top-level internal variables rather than in UserPrefs, while the statistic type, weekly goal and
 * first weekday are stored in UserPrefs.
 */
package com.evradex.client.controllers.start

import com.evradex.client.FirstDayOfWeek
import com.evradex.client.StatType
import com.evradex.client.StatsUtil
import com.evradex.client.Strings
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StatsPageView

object StatsPage : Page {

    /**
     * Sets statsPageView when the object is first used; the view getter reads it, and an unset
     * lateinit throws.
     */
    init {
        statsPageView = StatsPageView()
    }

    override val view: StatsPageView
        get() = statsPageView

    override fun onPageAppeared() = view.refresh()

    override fun isEnabled(): Boolean = manifest.displayStatsPage

    override val title: String
        get() = manifest.statsPageTitle

    fun sectionTitle(): String = Strings.statsSectionTitle()

    fun weeklyGoalProgress(): String {
        // Shows this week's count over the goal: 3 done against a goal of 5 reads "3 / 5". Nothing
        // is divided, so a zero goal still gives "3 / 0".
        return "${StatsUtil.thisWeekCount()} / ${StatsUtil.weeklyGoal()}"
    }

    fun statValue(): String {
        // The value and its label both take the page's current month, so they follow
        // incrementMonth and decrementMonth.
        return StatsUtil.statValue(statType, currentMonth())
    }

    fun statLabel(): String {
        return StatsUtil.statLabel(statType, currentMonth())
    }

    fun isShowAllAppTypes(): Boolean {
        return showAllAppTypes
    }

    fun setShowAllAppTypes(value: Boolean) {
        // Only a real change logs an event and refreshes; setting the value it already has does
        // nothing.
        if (showAllAppTypes != value) {
            Logger.logEventWithProperties("stats_update_display_all_app_types", mapOf("value" to value))
            showAllAppTypes = value
            view.refresh()
        }
    }

    fun currentMonth(): YearMonth {
        return month
    }

    fun incrementMonth() {
        Logger.logEvent("history_increment_month")
        // A month change refreshes only the info box, while every other setter here refreshes the
        // whole view.
        month = month.next()
        view.refreshInfoBox()
    }

    fun decrementMonth() {
        Logger.logEvent("history_decrement_month")
        month = month.previous()
        view.refreshInfoBox()
    }

    /**
     * Stored in UserPrefs under Key.StatTypeId. Reading falls back to TOTAL_PRACTICES both when no
     * id is stored and when getById finds no type for the stored id.
     */
    private var statType: StatType
        get() = UserPrefs.getInt(Key.StatTypeId)?.let { StatType.getById(it) } ?: StatType.TOTAL_PRACTICES
        set(value) {
            UserPrefs.setInt(Key.StatTypeId, value.id)
        }

    fun statTypeSelectorClicked() {
        // The selector opens with the current type's id selected. On a choice, the id is logged,
        // stored through the statType setter and the view refreshed; the !! throws if the chosen
        // id maps to no StatType.
        App.pushViewController(
            SelectorViewController(
                title = Strings.statTypeSelectorTitle(),
                subtitle = Strings.statTypeSelectorDescription(),
                options = StatType.options,
                selectedId = statType.id,
                onOptionSelected = {
                    Logger.logEventWithProperties("history_stat_type_updated", mapOf("id" to it, "type" to StatType.getById(it)))
                    statType = StatType.getById(it)!!
                    view.refresh()
                },
            ))
    }

    fun weeklyGoalSelectorClicked() {
        // Offers goals 1 to 30, each option's id equal to its number: picking 4 stores 4 under
        // Key.WeeklyGoal and refreshes the view.
        App.pushViewController(
            SelectorViewController(
                title = Strings.weeklyGoalSelectorTitle(),
                subtitle = Strings.weeklyGoalSelectorDescription(),
                options = mutableListOf<SelectorOption>().apply {
                    (1..30).forEach {
                        add(SelectorOption(label = it.toString(), id = it))
                    }
                },
                selectedId = StatsUtil.weeklyGoal(),
                onOptionSelected = {
                    Logger.logEventWithProperties("weekly_goal_updated", mapOf("value" to it))
                    UserPrefs.setInt(Key.WeeklyGoal, it)
                    view.refresh()
                },
            ))
    }

    fun calendarSelectWeekStart() {
        // This selector has no subtitle. The chosen id is stored as an int under
        // Key.FirstDayOfWeekId, and the option selected on opening comes from
        // StatsUtil.firstDayOfWeek().
        App.pushViewController(
            SelectorViewController(
                title = Strings.firstDayOfWeekSelectorTitle(),
                options = FirstDayOfWeek.options,
                selectedId = StatsUtil.firstDayOfWeek().id,
                onOptionSelected = {
                    Logger.logEventWithProperties("history_updated_first_day_of_week", mapOf("value" to it))
                    UserPrefs.setInt(Key.FirstDayOfWeekId, it)
                    view.refresh()
                },
            ))
    }

}

/**
 * Starts at the month containing today, as of when this top-level state is first initialised.
 */
internal var month: YearMonth = YearMonthDay.today().toYearMonth()

/**
 * Assigned by StatsPage's init block; reading it before then throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var statsPageView: StatsPageView

/**
 * True by default, so all app types are shown until setShowAllAppTypes(false) is called.
 */
internal var showAllAppTypes: Boolean = true
