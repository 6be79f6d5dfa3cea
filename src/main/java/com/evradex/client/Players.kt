/*
 * Thin wrappers that both call createMediaPlayer with fixed flags.
 */
package com.evradex.client

/**
 * Passes false for withOptions and for releaseOnCompletion, so only looping varies.
 */
fun createPlayer(looping: Boolean = false): MediaPlayer =
    createMediaPlayer(false, looping, false)

fun createPlayerWithOptions(
    allowCast: Boolean,
    soloAudio: Boolean,
): MediaPlayer = createMediaPlayer(true, allowCast, soloAudio)
