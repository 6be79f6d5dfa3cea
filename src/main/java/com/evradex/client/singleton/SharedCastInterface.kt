package com.evradex.client.singleton

import com.evradex.Duration

/**
 * What the client uses of casting; Cast implements it.
 */
interface SharedCastInterface {
    val state: CastState
    var eventHandler: CastEventHandler?
    val playerState: PlayerState
    val position: Duration?
    val deviceName: String?

    fun play()

    fun pause()

    fun seek(duration: Duration?)

    fun endSession()
}
