/*
 * Holds four fixed integer layout values shared through one object.
 */
package com.evradex.client.views.start

object StatsPageViewConstants {
    val columnCount = 3
    val rowCount = 5
    val iconMargin = 8
    val space = 10
}
