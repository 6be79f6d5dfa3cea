/*
 * Defines the playback operations the client uses on a media player. togglePlaying is built only
 * from isPlaying, play and pause, so implementations get it for free.
 */
package com.evradex.client

import com.evradex.Duration

interface MediaPlayer {
    /**
     * The volume is a Double. Its range and how it is applied are left to the implementation.
     */
    var volume: Double

    fun setOnCompletion(callback: () -> Unit)

    /**
     * The offset defaults to null.
     */
    fun setFile(
        file: CommonUri?,
        offset: Duration? = null,
    )

    val duration: Duration

    val position: Duration

    val isPrepared: Boolean

    fun release()

    fun seekTo(time: Duration)

    val isPlaying: Boolean

    fun play()

    fun pause()

    fun stop()

    // Pauses while playing, otherwise starts playback
    fun togglePlaying() {
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }
}
