/*
 * Holds a shared margin for the start views; it works out to 50 (0.8 × 63 = 50.4, truncated by
 * toInt).
 */
package com.evradex.client.views.start

internal object StartViewConstants {
    val margin = (.8f * 63).toInt()
}
