/*
 * Holds a decoded playlist with mutable song and start-time lists, each empty when absent from the
 * data.
 */
package com.evradex.client.api

import com.evradex.Duration
import kotlinx.serialization.Serializable

@Serializable
data class Playlist(
	val playlistId: String = "",
	val songs: MutableList<Song> = mutableListOf(),
	val startTimes: MutableList<Duration> = mutableListOf(),
	val playlistTypeId: Int = 0
) : Response
