/*
 * Models one history entry: a sequence's poses, songs and setting selectors, its display flags,
 * date and timing values, and the share of it completed.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing a key still decodes; for example, a missing
 * proportionCompleted becomes 0.0.
 */
@Serializable
data class HistoryItem(
    val sequenceId: String = "",
    val poseListItems: List<PoseListItem> = emptyList(),
    val displayStart: Boolean = false,
    val displaySave: Boolean = false,
    val songs: List<Song> = emptyList(),
    val selectors: List<SettingSelectorValue> = emptyList(),
    val primaryText: String = "",
    val date: String = "",
    val timestamp: Duration = Duration.zero,
    val practiceId: String = "",
    val appType: AppType = AppType.ORIGINAL,
    val totalTime: Duration = Duration.zero,
    val proportionCompleted: Double = 0.0,
) : Response
