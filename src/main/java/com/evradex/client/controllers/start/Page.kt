package com.evradex.client.controllers.start

import com.evradex.client.View

/**
 * View controller for a page in the start page
 */
interface Page {
    /**
     * User-friendly title for this page
     */
    val title: String

    /**
     * Whether or not this page is enabled
     */
    fun isEnabled(): Boolean

    /**
     * This page's view
     */
    val view: View

    /**
     * Whether or not the drawer should be visible above this page
     */
    fun isDrawerVisible(): Boolean = false

    /**
     * Called when this page is selected by the user
     */
    fun onPageAppearing() {}

    /**
     * Called when this page has finished animating in
     */
    fun onPageAppeared()

    /**
     * Called when this page is no longer visible
     */
    fun onPageLeft() {}

    /**
     * Called when this page is removed from the carousel
     */
    fun onPageRemoved() {}
}
