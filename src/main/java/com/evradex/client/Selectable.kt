/*
 * An IdEnum with Int ids and a label for display.
 */
package com.evradex.client

interface Selectable : IdEnum<Int> {
    val label: String
}
