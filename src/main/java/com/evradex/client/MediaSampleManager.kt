package com.evradex.client

import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample

interface MediaSampleManager {
    companion object {
        /**
         * Returns the shared top-level map, so every caller gets the same manager instances.
         */
        fun getManagers(): Map<SettingSelectorType, MediaSampleManager> = managers
    }

    fun start()

    fun stop()

    fun pause()

    fun clear()

    fun getSample(i: Int): Pair<MediaPlayer, SongSample?>?

    val isRunning: Boolean
}
