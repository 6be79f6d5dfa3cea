package com.evradex.client

import com.evradex.client.api.SettingSelectorType.CATEGORY
import com.evradex.client.api.SettingSelectorType.LEVEL
import com.evradex.client.api.SettingSelectorType.VOICE_ACTOR
import com.evradex.running.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 12's drawer layout from stubs/server's settings: collapsed recents, expanded sections, the config that fits. */
class SettingsDrawerUtilTest : AppDriver() {
    @Test
    fun collapsedRecentsSectionsAndFittingConfig() {
        launch()
        drainRequests()
        // Collapsed: the manifest's 3 recent settings, padded with the first ones, in the drawer's order, column by column.
        SequenceSettings.addRecentSelector(VOICE_ACTOR)
        val row = SettingsDrawerUtil.tileHeight + 8
        assertEquals(mapOf(CATEGORY to TilePosition(true, 30), LEVEL to TilePosition(true, 30 + row), VOICE_ACTOR to TilePosition(false, 30)),
            SettingsDrawerUtil.positionsCollapsed)

        // Expanded: "Run" (3 settings, 2 rows of large tiles) comes first, the next section's tiles start below it.
        val (run, music) = SequenceSettings.getSelectorSections()
        assertEquals(listOf(3, 231), listOf(run.items.size, SettingsDrawerUtil.sectionTopMargin(music, true)))
        assertEquals(TilePosition(false, 15 + 50 + 83), SettingsDrawerUtil.sectionTilePosition(run, 3, true))
        assertEquals(TilePosition(true, 231 + 50), SettingsDrawerUtil.sectionTilePosition(music, 0, true))

        // The roomiest layout that fits under the height less 90, else the most compact one.
        val roomiest = SettingsDrawerUtil.drawerHeight(DrawerHeightConfig(true, true))
        assertEquals(DrawerHeightConfig(true, true), SettingsDrawerUtil.findConfig(roomiest + 91))
        assertEquals(DrawerHeightConfig(true, false), SettingsDrawerUtil.findConfig(roomiest + 90))
        assertEquals(DrawerHeightConfig(false, false), SettingsDrawerUtil.findConfig(0.0))
    }
}
