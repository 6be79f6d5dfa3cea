/*
 * Models a track sample with title, artist and URL, decodable as a Response.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SongSample(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val url: String = ""
) : Response
