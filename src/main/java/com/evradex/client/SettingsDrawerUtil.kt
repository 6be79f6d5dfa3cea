/*
 * Computes the drawer's pixel geometry: its collapsed and expanded heights, the top offset of each
 * settings tile, and which layout fits a given available height. Tiles sit two to a row. Expanded
 * rows step by tileStride plus tileGap below a topOffset, and in the sectioned layout each
 * section's block is stacked below the one before it, starting 15 down. The height functions and
 * the position functions share topOffset, tileStride and tileGap, so the tile tops they return
 * line up with the heights. SequenceSettings and manifest are read on every call, so results track
 * the current settings.
 */
package com.evradex.client

import com.evradex.ceilToInt
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.views.start.StartViewConstants

object SettingsDrawerUtil {
    val quarterRatio = .25
    val halfRatio = .5
    val threeQuarterRatio = .75

    private const val drawerPadding = 30
    private const val firstSectionMargin = 15

    val maxDrawerHeight = 50
    private const val heightThreshold = 90

    val smallSpacing = 16
    val minorSpacing = 10
    val headerSpacing = 15
    val tileHeight = if (Util.isTablet) 55 else 65
    val tileGap = 8
    private const val baseOffset = 54
    val drawerBaseHeight = StartViewConstants.margin + 12 + Util.topInset()

    /**
     * Collapsed rows always use tileHeight, starting 30 below the top; on a phone, row 2 sits at
     * 30 + 73 * 2 = 176.
     */
    private fun collapsedRowTop(row: Int) = drawerPadding + (tileHeight + tileGap) * row
    /**
     * With large tiles, row 2 of a block sits at 50 + (75 + 8) * 2 = 216.
     */
    private fun expandedRowTop(row: Int, largeTiles: Boolean) =
        topOffset(largeTiles) + (tileStride(largeTiles) + tileGap) * row

    /**
     * Adds the heights of every section before targetSection. Throws if the section is not in
     * SequenceSettings.getSelectorSections().
     */
    private fun sectionRowTop(targetSection: SettingSelectorSection, row: Int, largeTiles: Boolean): Int {
        // For example, row 1 of the second section, after a five-item first section with large
        // tiles, sits at 15 + 249 + 50 + 83 = 397.
        var top = firstSectionMargin
        for (section in SequenceSettings.getSelectorSections()) {
            if (section == targetSection) return top + expandedRowTop(row, largeTiles)
            top += sectionHeight(section, largeTiles)
        }
        throw IllegalStateException(
            "SettingsDrawer: Getting top margin for section ${targetSection.title} not sequence settings"
        )
    }

    // Rows needed to lay out the given number of tiles two to a row
    private fun halfOf(count: Int) = ceilToInt(count / 2.0)
    private val screenHalf get() = halfOf(manifest.numRecentSettingsToShow)

    val expandedDrawerHeight: Double
        get() {
            // Collapsed rows use tileHeight rather than tileStride; five recents on a phone give 3
            // * 73 = 219.
            val heightOfTileRows = screenHalf * (tileGap + tileHeight)
            return drawerBaseHeight + drawerPadding + baseOffset + 4 + heightOfTileRows
        }

    fun drawerHeight(drawerHeightConfig: DrawerHeightConfig): Double {
        val contentMargins = firstSectionMargin + Util.topInset()
        val drawerContentHeight =
            if (drawerHeightConfig.allowSections) {
                10 + SequenceSettings.getSelectorSections().map { sectionHeight(it, drawerHeightConfig.largeTiles) }
                    .sum()
            } else {
                expandedRowTop(
                    halfOf(SequenceSettings.getSelectorSections().map { it.items.size }.sum()),
                    drawerHeightConfig.largeTiles
                )
            }

        return contentMargins + drawerContentHeight
    }

    /**
     * Five items with large tiles take 50 + 3 * (8 + 75) = 249; an empty section still takes its
     * topOffset.
     */
    fun sectionHeight(section: SettingSelectorSection, largeTiles: Boolean) =
        topOffset(largeTiles) + tileCount(section) * (tileGap + tileStride(largeTiles))

    /**
     * Uses the same walk as sectionRowTop but stops at the section's start, so both agree on where
     * each section begins.
     */
    fun sectionTopMargin(targetSection: SettingSelectorSection, largeTiles: Boolean): Int {
        var top = firstSectionMargin
        for (section in SequenceSettings.getSelectorSections()) {
            if (section == targetSection) return top
            top += sectionHeight(section, largeTiles)
        }
        throw IllegalStateException(
            "SettingsDrawer: Getting top margin for section ${targetSection.title} not sequence settings"
        )
    }

    fun findConfig(drawerHeight: Double): DrawerHeightConfig {
        val configs = listOf(
            DrawerHeightConfig(true, true),
            DrawerHeightConfig(true, false),
            DrawerHeightConfig(false, false)
        )
        // Candidates are tried from tallest to shortest, and the first one leaving more than 90
        // spare wins: with 800 available, the computed height must be below 710. If none fits, the
        // unsectioned small-tile layout is returned anyway.
        val matchingConfig = configs.firstOrNull {
            SettingsDrawerUtil.drawerHeight(it) < drawerHeight - heightThreshold
        }
        return matchingConfig ?: configs.last()
    }

    /**
     * Even indexes get true and odd ones false, so index 5 lands on row 2 with false.
     */
    fun tilePosition(index: Int, largeTiles: Boolean): TilePosition = TilePosition(
        index % 2 == 0,
        expandedRowTop(index / 2, largeTiles))

    fun sectionTilePosition(section: SettingSelectorSection, settingsIndex: Int, largeTiles: Boolean): TilePosition = TilePosition(
        settingsIndex % 2 == 0,
        sectionRowTop(section, settingsIndex / 2, largeTiles))

    fun tileCount(section: SettingSelectorSection) = halfOf(section.items.size)

    fun minorGap(largeTiles: Boolean) = if (largeTiles) 15 else 10
    fun tileStride(largeTiles: Boolean) = if (largeTiles) 75 else 60
    fun topOffset(largeTiles: Boolean) = if (largeTiles) 50 else 40

    val positionsCollapsed: Map<SettingSelectorType, TilePosition>
        get() {
            val half = ceilToInt(manifest.numRecentSettingsToShow / 2.0)
            val ordering = SequenceSettings.getSelectorTypes()
            val fromRecents = SequenceSettings.getRecentSelectorTypes(manifest.numRecentSettingsToShow)
            // Types absent from the ordering get index -1 and sort first. The first half fill one
            // column top to bottom and the rest the other: with five recents, indexes 0 to 2 get
            // true at rows 0 to 2, and indexes 3 and 4 get false at rows 0 and 1.
            return fromRecents.sortedBy { ordering.indexOf(it) }
                .withIndex()
                .associate { (i, type) ->
                    type to TilePosition(i < half, collapsedRowTop(i % half))
                }
        }
}
