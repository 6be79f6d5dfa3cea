/*
 * Manages audio previews for settings selectors. A single map, built once, links each supported
 * selector type to its manager.
 */
package com.evradex.client

import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample

interface MediaSampleManager {
    companion object {
        fun getManagers(): Map<SettingSelectorType, MediaSampleManager> = managers
    }

    fun start()

    fun stop()

    fun pause()

    fun clear()

    /**
     * Returns the player and its sample for an option, or null. The sample itself may also be
     * null.
     */
    fun getSample(optionId: Int): Pair<MediaPlayer, SongSample?>?

    val isRunning: Boolean
}

/**
 * Only the three selector types listed here have a manager. A lookup for any other type gives
 * null, and getManagers always returns this same map.
 */
val managers: Map<SettingSelectorType, MediaSampleManager> = mapOf(
    SettingSelectorType.PLAYLIST_TYPE to AudioPlaylistSampleManager(),
    SettingSelectorType.VOICE_ACTOR to SingleSampleManager(false, SettingSelectorType.VOICE_ACTOR),
    SettingSelectorType.VERBOSITY to SingleSampleManager(false, SettingSelectorType.VERBOSITY),
)
