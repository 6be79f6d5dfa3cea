package com.evradex.client.widget

import android.annotation.SuppressLint
import com.evradex.client.layout._FrameLayout

/**
 * A row of a [TableView]. TableRowInit hands it the separator to draw below it; a row that draws
 * none ignores it.
 */
@SuppressLint("ViewConstructor")
abstract class TableRow : _FrameLayout() {
    open fun setSeparator(separator: TableSeparator) {}
}
