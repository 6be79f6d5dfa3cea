/*
 * Offers the two week-start choices as selectable options: SUNDAY has id 0 and MONDAY has id 1,
 * with localized labels.
 */
package com.evradex.client

enum class FirstDayOfWeek(private val number: Int) : Selectable {
    SUNDAY(0),
    MONDAY(1),
    ;

    override val id: Int
        get() = number

    override val label: String
        get() =
            when (this) {
                SUNDAY -> Strings.sunday()
                MONDAY -> Strings.monday()
            }

    /**
     * The companion looks values up by id, so getById(1) returns MONDAY and getById(2) throws
     * MissingIdException.
     */
    companion object : SelectableCompanion<FirstDayOfWeek>(values())
}
