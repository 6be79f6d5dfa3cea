/*
 * Three height tiers and a spacing, with heights chosen once from Util.isSmallScreen on first
 * access.
 */
package com.evradex.client.views

import com.evradex.client.Util

object MixViewConstants {
    val largeHeight = if (Util.isSmallScreen) 170 else 180

    val mediumHeight = if (Util.isSmallScreen) 110 else 120

    val smallHeight = if (Util.isSmallScreen) 70 else 90
    val spacing = 8
}
