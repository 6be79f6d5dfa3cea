/*
 * Holds row factories and an optional separator shared by all rows. addRow returns a new copy
 * instead of changing this one.
 */
package com.evradex.client.widget

class TableContents(rows: List<TableRowInit>, separator: TableSeparator? = null) {
    val rows: List<TableRowInit>
    val separator: TableSeparator?

    init {
        this.rows = rows
        this.separator = separator
    }

    /**
     * Appends to a copy: a table with 2 rows returns one with 3, and the original keeps 2.
     */
    fun addRow(rowInit: TableRowInit): TableContents {
        return TableContents(rows + listOf(rowInit), separator)
    }
}
