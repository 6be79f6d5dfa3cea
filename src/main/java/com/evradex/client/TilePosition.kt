package com.evradex.client

/**
 * Where a setting tile sits: isLeftColumn is true for the left column, top is its top offset.
 */
data class TilePosition(val isLeftColumn: Boolean, val top: Int)
