package com.evradex.client

expect fun createMediaPlayer(
    withOptions: Boolean,
    startPrepared: Boolean = false,
    releaseOnCompletion: Boolean = false,
): MediaPlayer

/**
 * Plain player: withOptions and releaseOnCompletion are always passed as false.
 */
fun createPlayer(startPrepared: Boolean = false): MediaPlayer =
    createMediaPlayer(false, startPrepared, false)

/**
 * Always passes withOptions as true; the caller picks the other two flags.
 */
fun createPlayerWithOptions(
    startPrepared: Boolean,
    releaseOnCompletion: Boolean,
): MediaPlayer = createMediaPlayer(true, startPrepared, releaseOnCompletion)
