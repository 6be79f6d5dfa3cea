package com.evradex.client

/**
 * Where a setting tile sits: isExpanded is true for the left column, value is its top offset.
 */
data class TilePosition(val isExpanded: Boolean, val value: Int)
