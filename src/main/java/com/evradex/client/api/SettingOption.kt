/*
 * Holds one selectable setting decoded by kotlinx.serialization, and may carry nested SettingNode
 * children.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so input that leaves out any key still decodes, taking that
 * default.
 */
@Serializable
data class SettingOption(
    val id: Int = 0,
    val label: String = "",
    val helpText: String? = null,
    val sampleAudioFile: String? = null,
    val songSamples: List<SongSample> = emptyList(),
    val requiresPro: Boolean = false,
    val groupIndicies: List<Int>? = null,
    val hideDuringOnboarding: Boolean = false,
    val mixConfig: MixConfig? = null,
    val videoURL: String? = null,
    val children: List<SettingNode> = emptyList(),
) : Response
