package com.evradex.client.widget

/**
 * A tile of the settings drawer that places itself for the drawer's open proportion, from 0.0
 * (collapsed) to 1.0 (open). A tile overrides one of the two names; each defaults to the other.
 */
interface DrawerTile {
    fun updateAnimationStep(proportion: Double): Unit = setProportion(proportion)

    fun setProportion(proportion: Double): Unit = updateAnimationStep(proportion)
}
