/*
 * Maps each of three vertical alignment choices to its android.view.Gravity constant through the
 * gravity property.
 */
package com.evradex.client.layout

import android.view.Gravity

/**
 * Vertical gravity, e.g. top or bottom.
 */
enum class VerticalGravity {
    TOP,
    CENTER_VERTICAL,
    BOTTOM;

    val gravity: Int get() {
        return when (this) {
            TOP -> Gravity.TOP
            CENTER_VERTICAL -> Gravity.CENTER_VERTICAL
            BOTTOM -> Gravity.BOTTOM
        }
    }
}
