package com.evradex.client

import com.evradex.Duration

/**
 * Common player contract; createMediaPlayer supplies the platform implementation. togglePlaying is
 * the only member with a default body.
 */
interface MediaPlayer {
    var volume: Double

    fun setOnCompletion(callback: () -> Unit)

    fun setFile(
        uri: CommonUri,
        duration: Duration? = null,
    )

    fun getDuration(): Duration

    fun getPosition(): Duration

    fun isPrepared(): Boolean

    fun release()

    fun seekTo(position: Duration)

    fun isPlaying(): Boolean

    fun start()

    fun pause()

    // Pauses while playing, otherwise starts playback
    fun togglePlaying() {
        if (isPlaying()) {
            pause()
        } else {
            start()
        }
    }
}
