/*
 * Models a track with artwork and optional store and preview links; defaults let kotlinx decoding
 * tolerate absent keys.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Song(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val artwork: String = "",
    val itunesUrl: String? = null,
    val spotifyUrl: String? = null,
    val amazonUrl: String? = null,
    val previewUrl: String? = null
) : Response
