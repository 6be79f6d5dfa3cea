package com.evradex.client

import com.evradex.client.singleton.activity

/**
 * Facts about the device that layouts depend on.
 */
object Util {
    val isTablet: Boolean get() = activity.isTablet

    val isSmallScreen: Boolean get() = minOf(activity.screenWidth, activity.screenHeight) < 360

    val isDesktop = false

    val isIPhoneX = false

    fun isIOS() = false

    /**
     * The height of the status bar above the app's content.
     */
    fun topInset(): Double = activity.statusBarHeight.toDouble()
}
