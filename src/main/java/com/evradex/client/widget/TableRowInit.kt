/*
 * Holds everything needed to create a row later. addTo builds a new row, applies the separator if
 * there is one, and adds the row to the parent.
 */
package com.evradex.client.widget

import android.view.ViewGroup
import android.view.ViewManager
import com.evradex.client.layout.LayoutView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class TableRowInit(
    private val height: Int?,
    val fillWidth: Boolean,
    private val createRow: () -> TableRow,
) {
    fun addTo(parent: ViewManager, separator: TableSeparator?) {
        val row = createRow()
        separator?.let {
            row.setSeparator(it)
        }
        // Width always matches the parent. A null height gives wrap content; otherwise the height
        // is converted with LayoutView.toPx.
        parent.addView(
            row,
            ViewGroup.LayoutParams(matchParent, if (height != null) LayoutView.toPx(height) else wrapContent)
        )
    }
}
