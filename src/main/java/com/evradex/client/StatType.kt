/*
 * Lists the six statistics the stats page can show, each with a fixed integer code and a title
 * taken from Strings; the companion receives every value through SelectableCompanion.
 */
package com.evradex.client

enum class StatType(private val code: Int) : Selectable {
    TOTAL_PRACTICES(0),
    MONTHLY_PRACTICES(1),
    TOTAL_TIME_PRACTICED(2),
    MONTHLY_TIME_PRACTICED(3),
    GOAL_STREAK(4),
    PRACTICE_STREAK(5);

    override val label: String
        get() = when (this) {
            TOTAL_PRACTICES -> Strings.totalPracticesTitle()
            MONTHLY_PRACTICES -> Strings.monthlyPracticesTitle()
            TOTAL_TIME_PRACTICED -> Strings.totalTimePracticedTitle()
            MONTHLY_TIME_PRACTICED -> Strings.monthlyTimePracticedTitle()
            GOAL_STREAK -> Strings.goalStreakTitle()
            PRACTICE_STREAK -> Strings.practiceStreakTitle()
        }

    /**
     * The id comes from the code, not the ordinal, so reordering the entries leaves ids unchanged.
     */
    override val id get() = code

    companion object : SelectableCompanion<StatType>(values())
}
