package com.evradex.client.views.playback

import kotlin.math.min

private val aspectRatio = 16.0 / 9

/**
 * Returns the largest 16:9 size that fits within the given width and height.
 */
fun fitSize(
    width: Int,
    height: Int,
): Pair<Int, Int> {
    val newWidth = min(width, (height * aspectRatio).toInt())
    // Each side is capped separately, so 1920x1200 fits to 1920x1080, because a height of 1200
    // would need 2133 pixels of width.
    val newHeight = min(height, (width / aspectRatio).toInt())
    return newWidth to newHeight
}

/**
 * Computes the horizontal and vertical scale factors of the fitted 16:9 size.
 */
fun scaleFactors(
    width: Int,
    height: Int,
): Pair<Double, Double> {
    val (newWidth, newHeight) = fitSize(width, height)
    return newWidth * 0.016 to newHeight * 0.09
}
