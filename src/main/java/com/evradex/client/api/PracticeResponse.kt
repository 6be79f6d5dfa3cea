/*
 * Holds a decoded practice reply: a sequence, an optional playlist and an optional sequence start
 * time.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.JSON
import kotlinx.serialization.Serializable

@Serializable
data class PracticeResponse(
    val sequence: Sequence = Sequence(),
    val playlist: Playlist? = null,
    val sequenceStartTime: Duration? = null
) : Response {
    companion object {
        /**
         * Parses with the shared JSON instance; malformed text makes decoding throw.
         */
        fun fromJson(jsonText: String): PracticeResponse =
            JSON.decodeFromString(serializer(), jsonText)
    }
}
