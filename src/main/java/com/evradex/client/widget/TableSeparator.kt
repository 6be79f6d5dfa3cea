/*
 * Describes a row's bottom line: its thickness, colour, and left and right margins.
 */
package com.evradex.client.widget

import com.evradex.Color

class TableSeparator(
    val height: Int = 1,
    val color: Color = Color.translucent(0.4),
    val inset: Int,
    val offset: Int
)
