/*
 * Adds selector options to the id lookup inherited from IdEnumCompanion.
 */
package com.evradex.client

import com.evradex.client.controllers.SelectorOption

open class SelectableCompanion<T : Selectable>(
    private val values: Array<T>,
) : IdEnumCompanion<Int, T>(values) {
    /**
     * Rebuilt on every read, in the order of the values array, with one option per value.
     */
    val options: List<SelectorOption>
        get() = values.map { SelectorOption(it.id, it.label) }
}
