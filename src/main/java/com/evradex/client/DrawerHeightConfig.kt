/*
 * Holds two drawer layout flags. Being a data class, equal flags give equal configs.
 */
package com.evradex.client

data class DrawerHeightConfig(val allowSections: Boolean, val largeTiles: Boolean)
