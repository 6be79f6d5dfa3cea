/*
 * Holds a decoded playback URL and offset. When a field is absent from the JSON, it defaults to an
 * empty url or a zero offset.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.JSON
import kotlinx.serialization.Serializable

@Serializable
data class PlaybackUrlResponse(val url: String = "", val videoOffsetTime: Duration = Duration.zero) : Response {
	companion object {
		fun fromJson(jsonText: String): PlaybackUrlResponse = JSON.decodeFromString(serializer(), jsonText)
	}
}
