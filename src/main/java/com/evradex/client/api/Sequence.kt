/*
 * Holds a sequence's data as a kotlinx-serializable Response value, with pose list items, duration
 * lists, messages, overlay strings and feature flags, and no behavior of its own.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that leaves out a key gives an empty string,
 * empty list, null, Duration.zero or false instead of failing.
 */
@Serializable
data class Sequence(
    val sequenceId: String = "",
    val poseListItems: List<PoseListItem> = emptyList(),
    val poseListItemTimes: List<Duration> = emptyList(),
    val snapTimes: List<Duration> = emptyList(),
    val postPracticeMessage: String = "",
    val postPracticePopUpMessage: Message? = null,
    val trackerLabel: String = "",
    val readyOverlayStrings: List<String> = emptyList(),
    val totalTime: Duration = Duration.zero,
    // Supported features
    val supportsPoseNames: Boolean = false,
    val supportsSanskritNames: Boolean = false,
    val supportsClosedCaptions: Boolean = false,
    val supportsCountdown: Boolean = false,
    val supportsOverlay: Boolean = false,
    val supportsMirror: Boolean = false,
    val supportsPoseTimeline: Boolean = false,
    val supportsAudioBalance: Boolean = false
) : Response
