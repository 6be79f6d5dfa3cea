/*
 * Maps each horizontal alignment choice to its android.view.Gravity flag.
 */
package com.evradex.client.layout

import android.view.Gravity

enum class HorizontalGravity {
    LEFT,
    CENTER_HORIZONTAL,
    RIGHT;

    val gravity: Int get() = when (this) {
        LEFT -> Gravity.LEFT
        CENTER_HORIZONTAL -> Gravity.CENTER_HORIZONTAL
        RIGHT -> Gravity.RIGHT
    }
}
