package com.evradex.client.widget

import android.annotation.SuppressLint
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.toLayoutView

/**
 * A table row whose content the caller builds.
 */
@SuppressLint("ViewConstructor")
class CustomRow : TableRow() {
    companion object {
        /**
         * A null height lets the row take its content's height.
         */
        fun customRow(height: Int?, init: LayoutView<*, CustomRow>.() -> Unit): TableRowInit =
            TableRowInit(height, false) { CustomRow().apply { toLayoutView().init() } }

        /**
         * An empty spacer row [height] high.
         */
        fun headerRow(height: Int): TableRowInit = TableRowInit(height, false) { CustomRow() }
    }
}
