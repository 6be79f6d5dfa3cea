/*
 * Holds the display data for one choice in a settings selector, built from an API SettingOption.
 * create copies most fields straight across and derives only the label and the audio-sample flag.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorType

data class SelectorOption(
  val id: Int,
  val label: String,
  val helpText: String? = null,
  val hasAudioSample: Boolean = false,
  val requiresPro: Boolean = false,
  val groupIndicies: List<Int>? = null,
  val videoUrl: String? = null,
  val hideDuringOnboarding: Boolean = false,
) {
  companion object {
    fun create(type: SettingSelectorType, option: SettingOption) = SelectorOption(
        id = option.id,
        label = SequenceSettings.formatOptionLabel(type, option),
        helpText = option.helpText,
        hasAudioSample = option.sampleAudioFile != null || option.songSamples.isNotEmpty(),
        requiresPro = option.requiresPro,
        groupIndicies = option.groupIndicies,
        videoUrl = option.videoURL,
        hideDuringOnboarding = option.hideDuringOnboarding,
    )
  }
}
