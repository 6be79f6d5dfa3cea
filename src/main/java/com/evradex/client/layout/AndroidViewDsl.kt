package com.evradex.client.layout

/**
 * Marks the classes of the view-building DSL (LayoutView and the views it builds).
 */
annotation class AndroidViewDsl
