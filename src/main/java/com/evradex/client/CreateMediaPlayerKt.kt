package com.evradex.client

/**
 * Android actual of the shared factory; each call builds a new AndroidMediaPlayer.
 */
actual fun createMediaPlayer(withOptions: Boolean, startPrepared: Boolean, releaseOnCompletion: Boolean): MediaPlayer =
    AndroidMediaPlayer(startPrepared)
