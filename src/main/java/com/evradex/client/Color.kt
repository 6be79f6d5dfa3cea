/*
 * Converts the shared Color type into an Android ARGB int.
 */
package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

/**
 * Alpha is a fraction scaled to 0–255 and rounded, so 0.5 gives 128, while red, green and blue
 * pass through unchanged.
 */
fun Color.toArgb(): Int = android.graphics.Color.argb((alpha * 255).roundToInt(), red, green, blue)
