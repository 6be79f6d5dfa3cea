package com.evradex.client.singleton

/**
 * Receives cast connection and receiver player changes; set as Cast.eventHandler.
 */
interface CastEventHandler {
    fun onCastStateChanged(old: CastState, new: CastState)

    fun onPlayerStateChanged()
}
