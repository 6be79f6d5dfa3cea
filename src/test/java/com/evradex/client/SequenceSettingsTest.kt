package com.evradex.client

import com.evradex.client.api.MixPreset
import com.evradex.client.api.SettingSelectorType.CATEGORY
import com.evradex.client.api.SettingSelectorType.INTERVAL_LENGTH
import com.evradex.client.api.SettingSelectorType.LENGTH
import com.evradex.client.api.SettingSelectorType.LEVEL
import com.evradex.client.api.SettingSelectorType.MIX
import com.evradex.client.api.SettingSelectorType.PLAYLIST_TYPE
import com.evradex.client.api.SettingSelectorType.VOICE_ACTOR
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.running.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settings sent to generate and lengthOptions (jobs 13, 15, 17), from stubs/server's setting tree and length limits. */
class SequenceSettingsTest : AppDriver() {
    private fun select(type: com.evradex.client.api.SettingSelectorType, id: Int) {
        SequenceSettings.setSelection(type, id)
        drainRequests()
    }

    @Test
    fun nestedSettingsAndLengthFilter() {
        launch()
        drainRequests()
        // Options' children count only under the selected option, with their defaults.
        assertTrue(9 !in SequenceSettings.buildSettingsMap() && INTERVAL_LENGTH !in SequenceSettings.getSelectorTypes())
        select(CATEGORY, 2)
        assertEquals(listOf(2, 2), SequenceSettings.buildSettingsMap().let { listOf(it[9], it[10]) })
        assertTrue(INTERVAL_LENGTH in SequenceSettings.getSelectorTypes())
        // A stored choice the tree no longer has falls back to the default.
        UserPrefs.setInt(Key.SequenceSetting(2), 99)
        assertEquals(2, SequenceSettings.getResolvedOptionId(LEVEL))

        // Beginners run at most 30 minutes: a chosen 60 resolves to the nearest allowed length and comes back after.
        select(LENGTH, 60)
        select(LEVEL, 1)
        assertEquals(listOf(10, 15, 20, 30), SequenceSettings.getOptions(LENGTH).map { it.id })
        assertEquals(listOf(30, 60), listOf(SequenceSettings.buildSettingsMap()[4], SequenceSettings.getSavedOptionId(LENGTH)))
        select(LEVEL, 2)
        assertEquals(60, SequenceSettings.buildSettingsMap()[4])
    }

    @Test
    fun mixPresetsOnlyGroupAndCustomMix() {
        launch()
        drainRequests()
        fun mix() = SequenceSettings.buildSettingsMap().filterKeys { it > 20 }
        // The custom mix playlist starts from its config's first preset.
        select(PLAYLIST_TYPE, 4)
        assertEquals("Balanced", SequenceSettings.getDisplayValue(MIX))
        // A group with no enabled subgroup gets 0 whatever the preset gives it; two groups playing make no only-group.
        SequenceSettings.applyPreset(MixPreset(2, "", mapOf(21 to 30, 23 to 100), listOf(35, 36)))
        assertEquals(mapOf(21 to 0, 22 to 0, 23 to 100, 31 to 0, 32 to 0, 33 to 0, 34 to 0, 35 to 1, 36 to 1, 41 to 2, 42 to 0), mix())
        SequenceSettings.setMixGroupAmount(21, 40)
        assertEquals("Custom Mix", SequenceSettings.getDisplayValue(MIX))
        assertEquals(listOf(40, 1), listOf(mix()[21], mix()[42]))
        // An only-group plays alone, over the stored amounts.
        SequenceSettings.setMixOnlyGroup(22)
        assertEquals("Only Rock", SequenceSettings.getDisplayValue(MIX))
        assertEquals(listOf(0, 100, 0), listOf(mix()[21], mix()[22], mix()[23]))
        // A later choice turns a group's subgroups all back on when none is left, and keeps the custom mix.
        SequenceSettings.setMixSubgroupEnabled(35, false)
        SequenceSettings.setMixSubgroupEnabled(36, false)
        select(VOICE_ACTOR, 2)
        assertEquals(List(6) { 1 }, (31..36).map { mix()[it] })
        assertEquals(listOf("Only Rock", "1"), listOf(SequenceSettings.getDisplayValue(MIX), mix()[42].toString()))
    }
}
