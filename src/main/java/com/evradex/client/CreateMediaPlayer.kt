package com.evradex.client

/**
 * Android implementation of the shared factory; each call builds a new AndroidMediaPlayer.
 */
fun createMediaPlayer(
    withOptions: Boolean,
    looping: Boolean = false,
    releaseOnCompletion: Boolean = false,
): MediaPlayer =
    AndroidMediaPlayer(looping)
