package com.evradex.client.singleton

/**
 * The platform side of casting that Cast delegates to; CastHelper implements it.
 */
interface CastHelperInterface : SharedCastInterface {
    val idleReason: IdleReason
    val canLoadMedia: Boolean

    fun loadMedia(load: LoadParams)
}
